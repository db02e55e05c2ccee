package csim.transform;

import csim.math.QMath;

/**
 * This class implements the q-Fourier Transform as defined below.
 */
public class QFourierTransform {

  
  /**
   * Perform the qDFT, according to the following equations:
   * <pre>
   *   q != 1
   *     A_k = 1\N * SUM_{n=0}^{n=N-1}
   *           { f[n] * cos_q( (n + ini)*omega*k * |f[n]|^(q-1) ) } 
   *     B_k = 1\N * SUM_{n=0}^{n=N-1}
   *           { f[n] * sin_q( (n + ini)*omega*k * |f[n]|^(q-1) ) }
   *   q == 1
   *     A_k = 1/N * SUM_{n=0}^{n=N-1}
   *           { f[n] * cos( k * (n + ini) * (2*PI/N) ) }
   *     B_k = 1/N * SUM_{n=0}^{n=N-1}
   *           { f[n] * sin( k * (n + ini) * (2*PI/N) ) }
   * </pre>
   * @param realPart Real part of the input.
   * @param q Parameter of the q-Fourier Transform.
   * @param iniSample Initial sample of the real part.
   * @return A vector containing an array of the real parts (A_k) at 0 and
   *  imaginary parts (B_k) at 1 of the processed data.
   * @throws InterruptedException if thread is interrupted
   */
  public static double[][] doTransform (double[] realPart, double q,
      int iniSample) throws InterruptedException {
    // Only a real input is taken. The result is two new arrays and realPart is left untouched.
    // iniSample shifts every sample index, e.g. iniSample 3 makes n = 0 use 3 in the argument.
    final int N = realPart.length;
    final double omega = 2 * Math.PI / N;
    double argum;
    double[] realCoef = new double[N];           // results of Transform, real part
    double[] imagCoef = new double[N];           // results of Transform, imaginary part
    for (int k = 0; k < N; k++) {                // initialize
      realCoef[k] = 0.;
      imagCoef[k] = 0.;
    }
    Thread.sleep(0);
 
    // Exact comparison: only q equal to 1.0 takes the plain cosine/sine path.
    if (q == 1.) {
      for (int k = 0; k < N; k++) {
        Thread.sleep(0);
        for (int n = 0; n < N; n++) {
          argum = (n + iniSample) * k * omega;
          realCoef[k] += realPart[n] * Math.cos(argum);
          imagCoef[k] += realPart[n] * Math.sin(argum);
        }
        realCoef[k] /= N;
        imagCoef[k] /= N;
      }
    } else {
      for (int k = 0; k < N; k++) {
        Thread.sleep(0);
        for (int n = 0; n < N; n++) {
          // A zero sample contributes nothing anyway. Skipping it also keeps Math.pow(0, q-1),
          // which is infinite for q < 1, from turning into NaN when multiplied by a zero k or
          // index.
          if (realPart[n] != 0.0) { // no problem otherwise (all complex parts zero)
            // The absolute value keeps Math.pow from returning NaN for negative samples when q - 1
            // is not an integer.
            argum = Math.pow(Math.abs(realPart[n]), q - 1.0) *
                (n + iniSample) * k * omega;
            realCoef[k] += realPart[n] * QMath.qCos(argum, q);
            imagCoef[k] += realPart[n] * QMath.qSin(argum, q);
          }
        }
        realCoef[k] /= N;
        imagCoef[k] /= N;
      }
    }
    return new double[][]{realCoef, imagCoef};
  }
}

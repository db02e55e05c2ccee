package csim.transform;

import csim.math.QMath;

/**
 * This class contains static methods that calculates the Discrete q-Fourier
 * Transform (qFT). The two dimentional transform is
 * not implemented yet.
 */
public class QFourier {
  
  /**
   * Performs 1D qFT.
   * @param input input complex 1D matrix, where input[0] represents the
   *   real components of the data and input[1] the imaginary components
   * @param q index that defines the transformation (q = 1 implies a
   *   usual Fourier Transform)
   * @throws InterruptedException if thread is interrupted
   */
  public static void qFT (double[][] input, double q)
                                          throws InterruptedException {
    // The arrays are transformed in place.
    qFT (input[0], input[1], q);
  }
  
  /**
   * 1D qFT.
   * @param real matrix containing the real part of the data
   * @param imaginary matrix containing the imaginary part of the data
   * @param q q index defined in q-exponential. For q=1,
   *   this function performs the normal Fourier transform
   * @throws InterruptedException if thread is interrupted
   */
  private static void qFT (double[] real, double[] imaginary, double q)
                         throws InterruptedException {
    int N = real.length;                   // number of points
    double omega = 2.*Math.PI / N;         // normalized frequency
    
    double[] realX = new double[N];
    double[] imagX = new double[N];
    // Initialize transformed data
    for (int i = 0; i < N; i++) {
      realX[i] = 0.;
      imagX[i] = 0.;
      Thread.sleep(0);
    }
    
    for (int k=0; k<N; k++) {
      for (int n=0; n<N; n++) {
        Thread.sleep(0);
        // A zero sample has no kernel for q < 1, where |0|^(q-1) is infinite; as in
        // QFourierTransform, it is left out.
        if (real[n] == 0. && q < 1.)
          continue;
        // The kernel exponent is negative and scaled by |real[n]|^(q-1), whose absolute value
        // keeps Math.pow from NaN for negative samples. For q = 1, Math.pow(x, 0) is 1 for every
        // x, which gives the ordinary DFT term e^{-i omega k n}.
        double factor = -(omega * k * n) / Math.pow(Math.abs(real[n]), 1.-q);
        // Real and imaginary parts of the complex product of the sample with the q-exponential.
        realX[k] += real[n] * QMath.qCos(factor, q) -
                       imaginary[n] * QMath.qSin(factor, q);
        imagX[k] += real[n] * QMath.qSin(factor, q) +
                       imaginary[n] * QMath.qCos(factor, q);
      }
    }
    // Results are scaled by 1/N before overwriting the input; the whole transform is O(N^2).
    for (int k=0; k<N; k++) {
      real[k] = realX[k] / N;
      imaginary[k] = imagX[k] / N;
      Thread.sleep(0);
    }
  }
}

package csim.transform;

/**
 * This class contains static methods that calculate the 1D Discrete Fourier
 * Transform and its inverse, in place, for data of any length.
 */
public class FourierTransform {

  /**
   * 1D DFT with kernel e^(-2 PI i k n / N), scaled by 1/N: the qFT of
   * {@link QFourier} at q = 1.
   * @param real real part of the data, replaced by the real part of the result
   * @param imaginary imaginary part of the data, replaced by the imaginary
   *   part of the result
   * @throws InterruptedException if thread is interrupted
   */
  public static void ft1D (double[] real, double[] imaginary)
                                          throws InterruptedException {
    QFourier.qFT(new double[][]{real, imaginary}, 1.);
  }

  /**
   * 1D inverse DFT with kernel e^(+2 PI i k n / N), unscaled, so that it
   * undoes {@link #ft1D}.
   * @param real real part of the data, replaced by the real part of the result
   * @param imaginary imaginary part of the data, replaced by the imaginary
   *   part of the result
   * @throws InterruptedException if thread is interrupted
   */
  public static void inverseFT1D (double[] real, double[] imaginary)
                                          throws InterruptedException {
    // The inverse is N times the conjugate of the forward transform of the
    // conjugate.
    int N = real.length;
    for (int i = 0; i < N; i++) {
      imaginary[i] = -imaginary[i];
    }
    ft1D(real, imaginary);
    for (int i = 0; i < N; i++) {
      real[i] *= N;
      imaginary[i] *= -N;
      Thread.sleep(0);
    }
  }
}

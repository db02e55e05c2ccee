package csim.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QFourierTest {

  // DFT of {1, 2, 3, 4} over N: 2.5, -0.5 + 0.5i, -0.5, -0.5 - 0.5i.
  private static final double[] SERIES = {1, 2, 3, 4};
  private static final double[] REAL = {2.5, -0.5, -0.5, -0.5};
  private static final double[] IMAGINARY = {0, 0.5, 0, -0.5};

  @Test
  public void qFTAtQOneIsTheScaledDft() throws InterruptedException {
    double[][] data = {SERIES.clone(), new double[4]};
    QFourier.qFT(data, 1.0);
    assertArrayEquals(REAL, data[0], 1e-12);
    assertArrayEquals(IMAGINARY, data[1], 1e-12);

    // At q = 2 the kernel argument is -omega k n f[n], whose sine part changes sign.
    double[][] q = {SERIES.clone(), new double[4]};
    QFourier.qFT(q, 2.0);
    assertEquals(2.5, q[0][0], 1e-12);                       // k = 0 has a zero argument
    assertEquals(binOneAtQTwo()[0], q[0][1], 1e-12);
    assertEquals(-binOneAtQTwo()[1], q[1][1], 1e-12);
  }

  @Test
  public void qFTScalesByTheMagnitudeAndLeavesOutZerosBelowQOne() throws InterruptedException {
    // As in doTransform, a negative sample scales its argument by |f[n]|^(q-1) and a zero sample
    // adds nothing; the qFT's imaginary part is -B_k.
    double[] series = {1, -2, 0, 3};
    for (double q : new double[] {1.5, 0.5}) {
      double[][] data = {series.clone(), new double[4]};
      QFourier.qFT(data, q);
      double[][] expected = QFourierTransform.doTransform(series, q, 0);
      for (int k = 0; k < 4; k++) {
        assertEquals("q " + q + ", bin " + k, expected[0][k], data[0][k], 1e-12);
        assertEquals("q " + q + ", bin " + k, -expected[1][k], data[1][k], 1e-12);
      }
    }
  }

  // Bin 1 of the transform at q = 2, where e_2^(ix) = 1 / (1 - ix) = (1 + ix) / (1 + x^2) and
  // the argument of sample n is f[n] n PI / 2.
  private static double[] binOneAtQTwo() {
    double a = 0;
    double b = 0;
    for (int n = 0; n < 4; n++) {
      double x = SERIES[n] * n * Math.PI / 2;
      a += SERIES[n] / (1 + x * x) / 4;
      b += SERIES[n] * x / (1 + x * x) / 4;
    }
    return new double[] {a, b};
  }

  @Test
  public void doTransformFollowsItsDocumentedSums() throws InterruptedException {
    // B_k sums f[n] sin(...), the opposite sign of the DFT's imaginary part.
    double[][] result = QFourierTransform.doTransform(SERIES, 1.0, 0);
    assertArrayEquals(REAL, result[0], 1e-12);
    assertArrayEquals(new double[] {0, -0.5, 0, 0.5}, result[1], 1e-12);

    // Starting at sample 1 turns bin 1 by a quarter period: A_1 = 0.5, B_1 = -0.5.
    double[][] shifted = QFourierTransform.doTransform(SERIES, 1.0, 1);
    assertEquals(0.5, shifted[0][1], 1e-12);
    assertEquals(-0.5, shifted[1][1], 1e-12);

    // The q-cosine and q-sine tend to cosine and sine as q tends to 1.
    double[][] near = QFourierTransform.doTransform(SERIES, 1.000001, 0);
    assertArrayEquals(result[0], near[0], 1e-3);
    assertArrayEquals(result[1], near[1], 1e-3);
    double[][] two = QFourierTransform.doTransform(SERIES, 2.0, 0);
    assertEquals(binOneAtQTwo()[0], two[0][1], 1e-12);
    assertEquals(binOneAtQTwo()[1], two[1][1], 1e-12);
  }
}

/*
 * Checks what each SurrogateData type keeps of the series: time and mixed surrogates keep its
 * values, spectral ones keep its amplitude spectrum and mean, and an unknown type yields null.
 */
package csim.statistic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import csim.transform.QFourierTransform;

import java.util.Arrays;

import org.junit.Test;

public class SurrogateDataTest {

  @Test
  public void surrogatesOfEachType() throws InterruptedException {
    double[] data = new double[64];
    for (int i = 0; i < data.length; i++) {
      data[i] = Math.sin(i * 0.7) + 0.01 * i * i;
    }
    double[] sorted = data.clone();
    Arrays.sort(sorted);

    // Sorting both sides makes the check blind to order, so it passes exactly when the surrogate
    // is a permutation of the data.
    for (int type : new int[] {SurrogateData.TIME_SURROGATE, SurrogateData.MIXED_SURROGATE}) {
      double[] surrogate = SurrogateData.getSurrogate(data, type);
      Arrays.sort(surrogate);
      assertArrayEquals("type " + type, sorted, surrogate, 0.0);
    }

    // Shuffled phases with mirrored negatives keep the amplitude of every bin, and the mean, for
    // even and odd lengths.
    for (double[] series : new double[][] {data, Arrays.copyOf(data, 63)}) {
      double[] spectral = SurrogateData.getSurrogate(series, SurrogateData.SPECTRAL_SURROGATE);
      assertEquals(series.length, spectral.length);
      double[][] before = QFourierTransform.doTransform(series, 1.0, 0);
      double[][] after = QFourierTransform.doTransform(spectral, 1.0, 0);
      for (int k = 0; k < series.length; k++) {
        assertEquals(series.length + ", bin " + k, Math.hypot(before[0][k], before[1][k]),
            Math.hypot(after[0][k], after[1][k]), 1e-9);
      }
      // The real part of bin 0 is the series mean (2.5 for {1, 2, 3, 4}), so this line checks that
      // the mean is kept.
      assertEquals(before[0][0], after[0][0], 1e-9);
    }

    // 4 matches none of the three tested types.
    assertNull(SurrogateData.getSurrogate(data, 4));
  }
}

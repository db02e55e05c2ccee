package csim.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import csim.generator.Maps;
import csim.statistic.BasicStatistics;

import org.junit.Test;

public class EntropyTest {

  // Length-1 matches among the first n-1 samples: (0,2), (0,4), (2,4), (1,3), so B = 4;
  // length-2 matches: (0,2) and (1,3), so A = 2. Both over (6-2)(6-1)/2 = 10 pairs.
  private static final double[] SERIES = {1, 2, 1, 2, 1, 3};

  @Test
  public void sampleEntropyComesFromTheCountedMatches() throws InterruptedException {
    Entropy entropy = new Entropy(SERIES, 1, 0.5, false);

    double[] values = entropy.correlationValues();
    assertArrayEquals(new double[] {0.4, 0.2}, values, 1e-12);
    assertEquals(-Math.log(values[1] / values[0]), entropy.sampEn(1.0), 1e-12);
    assertEquals(Math.log(2), entropy.sampEn(1.0), 1e-12);
    // q = 2: ln_2(x) = 1 - 1/x, so (1 - 2.5) - (1 - 5) = 2.5.
    assertEquals(2.5, entropy.sampEn(2.0), 1e-12);

    double[][] arrays = entropy.correlationValuesArrays();
    assertEquals(0.4, arrays[0][1], 1e-12);
    assertEquals(0.2, arrays[1][1], 1e-12);
    assertArrayEquals(values, entropy.correlationValues(SERIES, 0.5), 1e-12);
  }

  @Test
  public void matchesNeedADistanceStrictlyBelowTheTolerance() throws InterruptedException {
    // Neighbouring values are exactly 1 apart: with r = 1 they still do not match.
    Entropy entropy = new Entropy(SERIES, 1, 1.0, false);
    assertArrayEquals(new double[] {0.4, 0.2}, entropy.correlationValues(), 1e-12);
  }

  @Test
  public void sdBasedToleranceIsScaledByTheStandardDeviation() throws InterruptedException {
    // SERIES doubled: values 2 apart, so an absolute tolerance of 1.5 gives the counts above.
    double[] series = {2, 4, 2, 4, 2, 6};
    Entropy scaled = new Entropy(series, 1, 1.5 / BasicStatistics.SD(series), true);
    assertArrayEquals(new double[] {0.4, 0.2}, scaled.correlationValues(), 1e-12);
  }

  @Test
  public void multiscaleEntropyCoarseGrainsWholeWindows() throws InterruptedException {
    assertArrayEquals(new double[] {2, 5, 8},
        Entropy.coarseGrain(new double[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 3), 1e-12);

    double[] series = Maps.logistic(300);
    Entropy entropy = new Entropy(series, true);
    double[] mse = entropy.mse(2, 1.0);
    assertEquals(entropy.sampEn(1.0), mse[0], 0.0);
    assertEquals(entropy.sampEn(Entropy.coarseGrain(series, 2), 1.0), mse[1], 0.0);
  }
}

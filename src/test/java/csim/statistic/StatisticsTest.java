package csim.statistic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import csim.misc.ImageAccess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StatisticsTest {

  private final Statistics statistics = new Statistics();

  // An n by n image whose left half holds left and right half holds right.
  private static ImageAccess halves(int n, double left, double right) {
    ImageAccess img = new ImageAccess(n, n);
    for (int x = 0; x < n; x++) {
      for (int y = 0; y < n; y++) {
        img.putPixel(x, y, x < n / 2 ? left : right);
      }
    }
    return img;
  }

  @Test
  public void hrvIndicesSwitchTheirLimitWithTheScale() {
    // Differences 0.1, 0.08, 0.01, 0.04 s: two exceed 0.05 s.
    double[] seconds = {0.8, 0.9, 0.82, 0.83, 0.87};
    assertEquals(2, Statistics.NN50(seconds));
    assertEquals(0.4, Statistics.pNN50(seconds), 1e-12);
    // In milliseconds the limit becomes 50, and a difference of exactly 50 is not counted.
    assertEquals(2, Statistics.NN50(new double[] {800, 900, 820, 830, 880}));

    // Bins floor(9 v / 10): the tallest holds the three 5s, so 6 / 3.
    assertEquals(2.0, Statistics.hrvTriangularIndex(new double[] {0, 10, 5, 5, 5, 2}, 1), 1e-12);
  }

  @Test
  public void correlationUnderEachNormalisation() {
    // Longer {1, 2, 3} padded to {0, 1, 2, 3, 0}, slid under {1, 1}: 1, 3, 5, 3.
    double[] a = {1, 1};
    double[] b = {1, 2, 3};
    assertArrayEquals(new double[] {1, 3, 5, 3},
        Statistics.correlation(a, b, Statistics.NORM_NONE), 1e-12);
    assertArrayEquals(new double[] {1, 1.5, 2.5, 3},
        Statistics.correlation(a, b, Statistics.NORM_LAG), 1e-12);
    assertArrayEquals(new double[] {1 / 3.0, 1, 5 / 3.0, 1},
        Statistics.correlation(b, a, Statistics.NORM_SIZE), 1e-12);
    // Zero lag, where the starts line up, is index 1: 1 * 1 + 2 * 1 = 3.
    assertArrayEquals(new double[] {1 / 3.0, 1, 5 / 3.0, 1},
        Statistics.correlation(a, b, Statistics.NORM_AUTOCORR), 1e-12);
  }

  @Test
  public void boxCountingDimensionOfASquareAndALine() {
    ImageAccess square = new ImageAccess(128, 128);
    ImageAccess line = new ImageAccess(128, 128);
    for (int x = 0; x < 128; x++) {
      line.putPixel(x, 10, 1);
      for (int y = 0; y < 128; y++) {
        square.putPixel(x, y, 1);
      }
    }
    assertEquals(2.0, statistics.dimensionBoxCount(square), 0.05);
    assertEquals(1.0, statistics.dimensionBoxCount(line), 0.05);
  }

  @Test
  public void everyThresholdSplitsATwoLevelImageBetweenItsLevels() {
    ImageAccess img = new ImageAccess(16, 16);
    for (int x = 0; x < 16; x++) {
      for (int y = 0; y < 16; y++) {
        img.putPixel(x, y, x < 8 ? 40 + (x + y) % 10 : 180 + (x * y) % 10);
      }
    }
    int[] codes = {Statistics.OTSU, Statistics.HUANG, Statistics.INTERMODES, Statistics.MEAN,
        Statistics.PERCENTILE};
    for (int code : codes) {
      ImageAccess binary = statistics.doBinaryImage(img, code);
      for (int x = 0; x < 16; x++) {
        for (int y = 0; y < 16; y++) {
          assertEquals("code " + code, x < 8 ? 0 : 255, binary.getPixel(x, y), 0.0);
        }
      }
    }
    // An unknown code thresholds at 0.
    ImageAccess binary = statistics.doBinaryImage(halves(4, 0, 3), 99);
    assertEquals(0, binary.getPixel(0, 0), 0.0);
    assertEquals(255, binary.getPixel(3, 0), 0.0);

    // A histogram symmetric about 127.5 stays so under each smoothing pass, so its last two peaks
    // lie either side of 127.5 and Intermodes thresholds at 127.
    double[] levels = {60, 60, 60, 60, 62, 64, 64, 64, 64, 127,
        128, 191, 191, 191, 191, 193, 195, 195, 195, 195};
    ImageAccess symmetric = new ImageAccess(4, 5);
    for (int i = 0; i < levels.length; i++) {
      symmetric.putPixel(i % 4, i / 4, levels[i]);
    }
    binary = statistics.doBinaryImage(symmetric, Statistics.INTERMODES);
    assertEquals(0, binary.getPixel(1, 2), 0.0);             // 127
    assertEquals(255, binary.getPixel(2, 2), 0.0);           // 128
  }

  @Test
  public void comparisonMetricsOfAnImageAgainstItselfPlusAConstant() {
    ImageAccess ref = halves(16, 40, 180);
    ImageAccess calc = ref.duplicate();
    calc.add(10);
    assertEquals(10.0, statistics.RMSE(ref, calc), 1e-12);
    assertEquals(10.0, statistics.MAE(ref, calc), 1e-12);
    // Signal power 128 (40^2 + 180^2) over error power 256 * 10^2.
    assertEquals(10 * Math.log10(170), statistics.SNR(ref, calc), 1e-9);
    assertEquals(10 * Math.log10(180 * 180 / 100.0), statistics.PSNR(ref, calc), 1e-9);
    assertEquals(40.0, ref.getPixel(0, 0), 0.0);             // the reference is left as it was
    // Equal variances and covariance leave only the luminance term.
    double c1 = Math.pow(0.01 * 255, 2);
    assertEquals((2 * 110 * 120 + c1) / (110 * 110 + 120 * 120 + c1),
        statistics.SSIM(ref, calc), 1e-12);
  }

  @Test
  public void informationMeasuresOfTwoLevelImages() {
    ImageAccess img = halves(4, 10, 20);
    int[] histogram = statistics.histogram(img);
    assertEquals(256, histogram.length);
    assertEquals(8, histogram[10]);
    assertEquals(8, histogram[20]);
    assertEquals(Math.log(2), statistics.entropy(img), 1e-12);
    assertEquals(0.5, statistics.EN(img), 1e-12);
    assertEquals(statistics.entropy(img), statistics.IM(img, img), 1e-12);
    // A 16-bit maximum gets a bin of its own.
    ImageAccess deep = halves(4, 10, 65535);
    assertEquals(65536, statistics.histogram(deep).length);
    assertEquals(Math.log(2), statistics.entropy(deep), 1e-12);

    // Top and bottom halves are independent of left and right ones.
    ImageAccess rows = new ImageAccess(4, 4);
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 4; y++) {
        rows.putPixel(x, y, y < 2 ? 10 : 20);
      }
    }
    assertEquals(0.0, statistics.IM(img, rows), 1e-12);

    // Differences 0 (8 pixels), -5 and +5 (4 each) are shifted to 5, 0 and 10; the 0s are not
    // counted, which leaves proportions 2/3 and 1/3.
    ImageAccess changed = img.duplicate();
    for (int x = 0; x < 4; x++) {
      changed.putPixel(x, 0, img.getPixel(x, 0) + 5);
      changed.putPixel(x, 1, img.getPixel(x, 1) - 5);
    }
    double expected = -(2 / 3.0 * Math.log(2 / 3.0) + 1 / 3.0 * Math.log(1 / 3.0));
    assertEquals(expected, statistics.ED(img, changed), 1e-12);

    statistics.normalize(img, 0, 1);
    assertEquals(0.0, img.getPixel(0, 0), 1e-12);
    assertEquals(1.0, img.getPixel(3, 3), 1e-12);
  }

  @Test
  public void imageMeasuresReportMismatchedSizes() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      statistics.SSIM(halves(4, 10, 20), new ImageAccess(2, 4));
      statistics.IM(halves(4, 10, 20), new ImageAccess(4, 2));
      BasicStatistics.covariance(halves(4, 10, 20), new ImageAccess(2, 2));
    } finally {
      System.setOut(out);
    }
    String text = printed.toString();
    assertTrue(text, text.contains("Both images must have the same width\n"));
    assertTrue(text, text.contains("Both images must have the same height\n"));
    assertTrue(text, text.contains("Both images must have the same width and height!"));
  }
}

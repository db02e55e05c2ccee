/*
 * Checks the static helpers of BasicStatistics on small hand-worked inputs: descriptive statistics
 * of series, NaN-skipping means and SDs, histogram binning, and the same measures on ImageAccess
 * images, including a pixelwise magnitude.
 */
package csim.statistic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import csim.misc.ImageAccess;

import org.junit.Test;

public class BasicStatisticsTest {

  @Test
  public void seriesStatistics() {
    double[] data = {2, 4, 4, 4, 5, 5, 7, 9};
    assertEquals(5.0, BasicStatistics.mean(data), 1e-12);
    // The squared deviations from 5 total 32, and 32 / 8 = 4, whose root is 2.
    assertEquals(2.0, BasicStatistics.SD(data), 1e-12);     // divides by n
    assertEquals(2.0, BasicStatistics.min(data), 0.0);
    assertEquals(9.0, BasicStatistics.max(data), 0.0);
    assertEquals(7, BasicStatistics.max(new int[] {3, 7, 1}));
    // With an even count, the median is the average of the middle pair, 2 and 3.
    assertEquals(2.5, BasicStatistics.median(new double[] {4, 1, 3, 2}), 1e-12);
    assertEquals(3.0, BasicStatistics.median(new double[] {5, 1, 3}), 1e-12);
    // Successive differences 2 and 3, summed squares over the 2 differences.
    assertEquals(Math.sqrt(13 / 2.0), BasicStatistics.RMSSD(new double[] {1, 3, 6}), 1e-12);
    // Both differences are 2, so 4 is their absolute sum, not the Euclidean 2.83.
    assertEquals(4.0, BasicStatistics.distance(new double[] {1, 2}, new double[] {3, 4}), 1e-12);
    assertEquals(100.0, BasicStatistics.dBToDecimal(20), 1e-9);
    assertEquals(20.0, BasicStatistics.decimalTodB(100), 1e-12);
  }

  @Test
  public void nanValuesAreLeftOutOfTheMeanAndSd() {
    double[] data = {1, Double.NaN, 3};
    assertEquals(2.0, BasicStatistics.meanDiscardNaN(data), 1e-12);
    // Over 1 and 3 the squared deviations total 2, and 2 / 2 = 1, again dividing by the count.
    assertEquals(1.0, BasicStatistics.SDDiscardNaN(data), 1e-12);
    assertEquals(2.0, BasicStatistics.meanDiscardNaN(new double[][] {{1, Double.NaN}, {3, 2}}),
        1e-12);
  }

  @Test
  public void histogramPutsTheMaximumInTheLastBin() {
    double[] data = {0, 10, 5, 5, 5, 2};
    // Ten bins; a value v goes to bin floor(9 v / 10).
    assertArrayEquals(new int[] {1, 1, 0, 0, 3, 0, 0, 0, 0, 1},
        BasicStatistics.histogram(data, 1));
    // A constant series, or a range below the resolution, fills a single bin.
    assertArrayEquals(new int[] {3}, BasicStatistics.histogram(new double[] {5, 5, 5}, 1));
    assertArrayEquals(new int[] {2}, BasicStatistics.histogram(new double[] {5, 5.5}, 1));
  }

  /**
   * Fills a two-column image row by row, so the values 4, 1, 3, 2 give the rows (4, 1) and (3, 2).
   */
  private static ImageAccess image(double... values) {
    ImageAccess img = new ImageAccess(2, values.length / 2);
    for (int i = 0; i < values.length; i++) {
      img.putPixel(i % 2, i / 2, values[i]);
    }
    return img;
  }

  @Test
  public void imageStatistics() {
    ImageAccess img = image(4, 1, 3, 2);
    assertEquals(2.5, BasicStatistics.mean(img), 1e-12);
    assertEquals(2.5, BasicStatistics.median(img), 1e-12);
    assertEquals(4.0, img.getPixel(0, 0), 0.0);              // the median sorts a copy
    // The squared deviations from 2.5 total 5. The variance divides by n - 1 = 3, while the
    // covariance below divides by 4.
    assertEquals(5 / 3.0, BasicStatistics.variance(img), 1e-12);
    assertEquals(Math.sqrt(5 / 3.0), BasicStatistics.std(img), 1e-12);
    assertEquals(5 / 4.0, BasicStatistics.covariance(img, img), 1e-12);
    // Three bins; a value v goes to bin floor(2 v / 3).
    assertArrayEquals(new int[] {2, 0, 2}, BasicStatistics.histogram(image(0, 1, 3, 3), 1));
    assertArrayEquals(new int[] {4}, BasicStatistics.histogram(image(7, 7, 7, 7), 1));

    // Each result pixel is the hypotenuse of the matching pixels, taken as real and imaginary
    // parts: hypot(3, 4) = 5 and hypot(0, -2) = 2.
    ImageAccess magnitude = BasicStatistics.abs(image(3, 0), image(4, -2));
    assertEquals(5.0, magnitude.getPixel(0, 0), 1e-12);
    assertEquals(2.0, magnitude.getPixel(1, 0), 1e-12);
    ImageAccess negative = image(-3, 2);
    // The one-argument form changes the image in place.
    BasicStatistics.abs(negative);
    assertEquals(3.0, negative.getPixel(0, 0), 0.0);
  }
}

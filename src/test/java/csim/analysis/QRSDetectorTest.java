package csim.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class QRSDetectorTest {

  private static final double FS = 250;

  // R waves every 200 samples (0.8 s) from sample 100, over 10 s at 250 Hz.
  private static final double[] PEAKS = {100, 300, 500, 700, 900, 1100, 1300, 1500, 1700,
      1900, 2100, 2300};

  private static double[] ecg(double sign) {
    double[] s = new double[2500];
    for (int i = 0; i < s.length; i++) {
      for (double p : PEAKS) {
        s[i] += sign * Math.exp(-(i - p) * (i - p) / 32.0);
      }
    }
    return s;
  }

  @Test
  public void eachDetectorFindsTheRPeaksAndTheRrIntervalsInSeconds() {
    QRSDetector detector = new QRSDetector(ecg(1), FS);
    assertArrayEquals(PEAKS, detector.rPeaksMethod(), 0.0);
    assertArrayEquals(PEAKS, detector.rPointDetection(), 0.0);
    assertArrayEquals(PEAKS, detector.maximumSlopeDetection(), 0.0);

    double[] seconds = new double[PEAKS.length - 1];
    Arrays.fill(seconds, 0.8);
    assertArrayEquals(seconds, detector.rrInterval(PEAKS, true), 1e-12);
    double[] samples = new double[PEAKS.length - 1];
    Arrays.fill(samples, 200);
    assertArrayEquals(samples, detector.rrInterval(PEAKS), 0.0);
  }

  @Test
  public void invertedPeaksAreFoundAsMinima() {
    // Most of the first second lies above the mean, which selects the inverted branch.
    QRSDetector detector = new QRSDetector(ecg(-1), FS);
    for (double[] found : new double[][] {detector.rPointDetection(),
        detector.maximumSlopeDetection()}) {
      for (double p : PEAKS) {
        assertTrue(p + " in " + Arrays.toString(found), Arrays.binarySearch(found, p) >= 0);
      }
    }
  }

  @Test
  public void baseLineMirrorsTheSignalAtItsBorders() {
    double[] signal = {1, 2, 3, 4, 5};
    QRSDetector detector = new QRSDetector(signal, FS);
    // j = 0 reads indices -1..1 as 0, 0, 1; j = 4 reads 3..5 as 3, 4, 4.
    assertArrayEquals(new double[] {4 / 3.0, 2, 3, 4, 14 / 3.0},
        detector.baseLine(signal, 3), 1e-12);
    // An even window covers j-2..j+1.
    assertArrayEquals(new double[] {1.5, 1.75, 2.5, 3.5, 4.5, 5.25},
        detector.baseLine(new double[] {1, 2, 3, 4, 5, 6}, 4), 1e-12);
  }
}

package csim.analysis;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class QRSDetectorTest {

  private static final double FS = 250;

  // R waves every 200 samples (0.8 s) from sample 100, over 10 s at 250 Hz.
  private static final double[] PEAKS = {100, 300, 500, 700, 900, 1100, 1300, 1500, 1700,
      1900, 2100, 2300};

  private static double[] ecg(double sign) {
    return ecg(sign, 0);
  }

  // The same R waves, moved shift samples earlier.
  private static double[] ecg(double sign, double shift) {
    double[] s = new double[2500];
    for (int i = 0; i < s.length; i++) {
      for (double p : PEAKS) {
        s[i] += sign * Math.exp(-(i - p + shift) * (i - p + shift) / 32.0);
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

    // An R wave at sample 8 makes sample 2, on its upslope, a candidate.
    double[] early = new double[PEAKS.length];
    for (int i = 0; i < early.length; i++) {
      early[i] = PEAKS[i] - 92;
    }
    assertArrayEquals(early, new QRSDetector(ecg(1, 92), FS).rPeaksMethod(), 0.0);

    // A flat recording has no peak.
    QRSDetector flat = new QRSDetector(new double[2500], FS);
    assertArrayEquals(new double[0], flat.rPeaksMethod(), 0.0);
    assertArrayEquals(new double[0], flat.rPointDetection(), 0.0);
    assertArrayEquals(new double[0], flat.maximumSlopeDetection(), 0.0);
    assertArrayEquals(new double[0], flat.rrInterval(new double[0]), 0.0);
  }

  @Test
  public void invertedPeaksAreFoundAsMinima() {
    // Most of the first second lies above the mean, which selects the inverted branch.
    QRSDetector detector = new QRSDetector(ecg(-1), FS);
    assertArrayEquals(PEAKS, detector.rPointDetection(), 0.0);
    assertArrayEquals(PEAKS, detector.maximumSlopeDetection(), 0.0);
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

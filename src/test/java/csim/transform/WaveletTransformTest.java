/*
 * Tests WaveletTransform with the Haar filter. They check hand-computed single-level, two-level
 * and packet coefficients, and round-trip each forward transform through its inverse on 1D and 2D
 * input. They also capture System.out to check what the demo main prints. The constants H and R
 * are the only state the tests share.
 */
package csim.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WaveletTransformTest {

  private static final double[] H = MotherWavelets.haar;
  /**
   * The Haar normalisation divisor: each level-1 coefficient is a pair's sum or difference over R.
   */
  private static final double R = Math.sqrt(2);

  @Test
  public void haarDwtAndPacketTransformHaveTheHandWorkedCoefficients() {
    double[] signal = {1, 6, -8, 12};
    // Level 1: sums and differences over sqrt(2); level 2 repeats on the approximation.
    assertArrayEquals(new double[] {7 / R, 4 / R, -5 / R, -20 / R},
        WaveletTransform.waveletTransform(signal, 1, H), 1e-12);
    // Level 2 turns the approximations 7/R and 4/R into (7+4)/2 = 5.5 and (7-4)/2 = 1.5, and
    // leaves the details -5/R and -20/R in place; the packet transform also splits those, into
    // (-5+20)/2 = 7.5 and (-5-20)/2 = -12.5.
    assertArrayEquals(new double[] {5.5, 1.5, -5 / R, -20 / R},
        WaveletTransform.waveletTransform(signal, 2, H), 1e-12);
    // The packet transform also splits the detail block, detail first.
    assertArrayEquals(new double[] {5.5, 1.5, 7.5, -12.5},
        WaveletTransform.waveletPacketTransform(signal, 2, H), 1e-12);
    // Zero tolerance: the transforms must leave their input array exactly as it was.
    assertArrayEquals(new double[] {1, 6, -8, 12}, signal, 0.0);
  }

  @Test
  public void eachInverseGivesBackItsInput() {
    double[] signal = {1, 6, -8, 12, 3, 5, 7, -2};
    double[][] image = new double[8][8];
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 8; j++) {
        // The (i*j)%3 term keeps the image from being a plain ramp.
        image[i][j] = i * 8 + j + (i * j) % 3;
      }
    }
    // Eight samples allow three halvings, so level 3 is the deepest one tested.
    for (int level = 1; level <= 3; level++) {
      assertArrayEquals(signal, WaveletTransform.inverseWaveletTransform(
          WaveletTransform.waveletTransform(signal, level, H), level, H), 1e-12);
      assertArrayEquals(signal, WaveletTransform.inverseWaveletPacketTransform(
          WaveletTransform.waveletPacketTransform(signal, level, H), level, H), 1e-12);
      double[][] dwt = WaveletTransform.inverseWaveletTransform(
          WaveletTransform.waveletTransform(image, level, H), level, H);
      double[][] packet = WaveletTransform.inverseWaveletPacketTransform(
          WaveletTransform.waveletPacketTransform(image, level, H), level, H);
      for (int i = 0; i < 8; i++) {
        assertArrayEquals(image[i], dwt[i], 1e-12);
        assertArrayEquals(image[i], packet[i], 1e-12);
      }
    }
    // A 4 by 8 matrix: its packet transform's first level is the DWT's, and both levels invert.
    double[][] wide = new double[4][8];
    for (int i = 0; i < 4; i++) {
      // Clone so each row is a separate array before its diagonal entry is bumped.
      wide[i] = signal.clone();
      wide[i][i] += i;
    }
    double[][] dwt = WaveletTransform.waveletTransform(wide, 1, H);
    double[][] packet = WaveletTransform.waveletPacketTransform(wide, 1, H);
    double[][] back = WaveletTransform.inverseWaveletPacketTransform(
        WaveletTransform.waveletPacketTransform(wide, 2, H), 2, H);
    for (int i = 0; i < 4; i++) {
      // With one level there is no detail block to split yet, so packet and DWT rows must match.
      assertArrayEquals(dwt[i], packet[i], 1e-12);
      assertArrayEquals(wide[i], back[i], 1e-12);
    }
    // One 2D level: the top-left coefficient is the block sum over 2.
    assertEquals((0 + 1 + 8 + 9 + 1) / 2.0, WaveletTransform.waveletTransform(image, 1, H)[0][0],
        1e-12);
  }

  @Test
  public void mainPrintsTheDemoSignalAndItsTransform() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      WaveletTransform.main(new String[0]);
    } finally {
      // Restoring in finally keeps a throwing main from leaving System.out redirected for other
      // tests.
      System.setOut(out);
    }
    String[] lines = printed.toString().trim().split("\n");
    assertEquals(" 1.0 6.0 -8.0 12.0", lines[1]);
    // Parsed with a tolerance rather than compared as text, after trimming the leading space.
    String[] values = lines[4].trim().split(" ");
    double[] expected = {5.5, 1.5, 7.5, -12.5};
    for (int i = 0; i < 4; i++) {
      assertEquals(expected[i], Double.parseDouble(values[i]), 1e-12);
    }
  }
}

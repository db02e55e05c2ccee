/*
 * Checks each chaotic map generator against hand-iterated values, first with its defaults and then
 * with given parameters and start points, and checks that the logistic orbit is kept off zero.
 */
package csim.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapsTest {

  @Test
  public void eachMapIteratesFromItsDefaultsAndFromGivenParameters()
      throws InterruptedException {
    // Iterating x -> 4x(1 - x) from 0.1 gives 0.36, then 0.9216; with 2 in place of 4 it gives
    // 0.18, then 0.2952.
    assertArrayEquals(new double[] {0.1, 0.36, 0.9216}, Maps.logistic(3), 1e-12);
    assertArrayEquals(new double[] {0.1, 0.18, 0.2952}, Maps.logistic(3, 2.0), 1e-12);

    assertEquals(1.086, Maps.henon(2)[1], 1e-12);
    assertEquals(1.09, Maps.henon(2, 1.0, 2.0)[1], 1e-12);
    // x1 = y0 + 1 - a x0^2 = 0, y1 = b x0 = 0.5, x2 = 0.5 + 1 - 0 = 1.5
    assertArrayEquals(new double[] {1.0, 0.0, 1.5}, Maps.henon(3, 1.0, 0.5, 1.0, 0.0), 1e-12);

    assertEquals(1.94, Maps.quadratic(2)[1], 1e-12);
    assertEquals(0.99, Maps.quadratic(2, 1.0)[1], 1e-12);
    // The expected values fit x -> 1 - x^2 from 2: 1 - 4 = -3, then 1 - 9 = -8.
    assertArrayEquals(new double[] {2.0, -3.0, -8.0}, Maps.quadratic(3, 1.0, 2.0), 1e-12);

    assertEquals(0.297, Maps.cubic(2)[1], 1e-12);
    assertEquals(0.198, Maps.cubic(2, 2.0)[1], 1e-12);
    // The expected values fit x -> x - x^3 from 0.5: 0.375, then 0.322265625.
    assertArrayEquals(new double[] {0.5, 0.375, 0.322265625}, Maps.cubic(3, 1.0, 0.5), 1e-12);

    assertEquals(Math.log(2), Maps.spence(2)[1], 1e-12);
    assertEquals(0.0, Maps.spence(3, Math.E)[2], 1e-12);            // e -> 1 -> 0
  }

  @Test
  public void logisticNudgesTheOrbitOffTheFixedPointAtZero() throws InterruptedException {
    double[] x = Maps.logistic(3, 4.0, 0.5);
    assertEquals(1.0, x[1], 0.0);
    // 0.5 maps to 1, and 1 would map to 0 and stay there, so the series holds Double.MIN_VALUE
    // instead of 0.
    assertEquals(Double.MIN_VALUE, x[2], 0.0);
  }
}

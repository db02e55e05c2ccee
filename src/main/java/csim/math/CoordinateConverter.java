package csim.math;

/**
 * This class contains static methods that convert pairs of arrays between
 * cartesian and polar coordinates, in place.
 */
public class CoordinateConverter {

  /**
   * Converts each pair (a[i], b[i]) = (x, y) into (modulus, angle), with the
   * angle in radians from -PI to PI.
   * @param a x coordinates, replaced by the moduli
   * @param b y coordinates, replaced by the angles
   */
  public static void cartesianToPolar (double[] a, double[] b) {
    for (int i = 0; i < a.length; i++) {
      double modulus = Math.hypot(a[i], b[i]);
      b[i] = Math.atan2(b[i], a[i]);
      a[i] = modulus;
    }
  }

  /**
   * Converts each pair (a[i], b[i]) = (r, theta) into (r cos theta,
   * r sin theta).
   * @param a moduli, replaced by the x coordinates
   * @param b angles in radians, replaced by the y coordinates
   */
  public static void polarToCartesian (double[] a, double[] b) {
    for (int i = 0; i < a.length; i++) {
      double x = a[i] * Math.cos(b[i]);
      b[i] = a[i] * Math.sin(b[i]);
      a[i] = x;
    }
  }
}

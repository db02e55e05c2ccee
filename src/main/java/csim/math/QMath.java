package csim.math;

/**
 * This class contains static methods for the q-deformed functions of the
 * Tsallis statistics: the q-logarithm and the real and imaginary parts of the
 * q-exponential of an imaginary argument. For q = 1 they are the usual
 * functions.
 */
public class QMath {

  /**
   * q-logarithm, ln_q(x) = (x^(1-q) - 1) / (1-q).
   * @param x argument
   * @param q index of the q-logarithm (q = 1 gives the natural logarithm)
   * @return ln_q(x)
   */
  public static double qLog (double x, double q) {
    if (q == 1.) {
      return Math.log(x);
    }
    return (Math.pow(x, 1. - q) - 1.) / (1. - q);
  }

  /**
   * q-cosine, the real part of e_q^(ix) = [1 + (1-q)ix]^(1/(1-q)).
   * @param x argument
   * @param q index of the q-exponential (q = 1 gives the cosine)
   * @return cos_q(x)
   */
  public static double qCos (double x, double q) {
    if (q == 1.) {
      return Math.cos(x);
    }
    return qModulus(x, q) * Math.cos(qAngle(x, q));
  }

  /**
   * q-sine, the imaginary part of e_q^(ix) = [1 + (1-q)ix]^(1/(1-q)).
   * @param x argument
   * @param q index of the q-exponential (q = 1 gives the sine)
   * @return sin_q(x)
   */
  public static double qSin (double x, double q) {
    if (q == 1.) {
      return Math.sin(x);
    }
    return qModulus(x, q) * Math.sin(qAngle(x, q));
  }

  // Modulus of [1 + (1-q)ix]^(1/(1-q)) on the principal branch.
  private static double qModulus (double x, double q) {
    double d = 1. - q;
    return Math.pow(1. + d * d * x * x, 1. / (2. * d));
  }

  // Angle of [1 + (1-q)ix]^(1/(1-q)) on the principal branch.
  private static double qAngle (double x, double q) {
    double d = 1. - q;
    return Math.atan(d * x) / d;
  }
}

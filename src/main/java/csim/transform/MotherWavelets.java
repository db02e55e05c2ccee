package csim.transform;

/**
 * Filters of the mother wavelets used by {@link WaveletTransform}.
 */
public class MotherWavelets {

  /** Haar low-pass filter, {1/sqrt(2), 1/sqrt(2)}. */
  public static final double[] haar = { 1 / Math.sqrt(2), 1 / Math.sqrt(2) };
}

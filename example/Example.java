/*
 * Chains three parts of the library on one generated series: the logistic map output feeds the
 * entropy measure and, cut to its first eight values, a one-level Haar wavelet transform, and each
 * result is printed.
 */
import csim.analysis.Entropy;
import csim.generator.Maps;
import csim.transform.MotherWavelets;
import csim.transform.WaveletTransform;

import java.util.Arrays;

/**
 * Short example: a logistic map series, its sample entropy and its Haar DWT.
 */
public class Example {
  public static void main(String[] args) throws InterruptedException {
    double[] series = Maps.logistic(1000);
    System.out.println("first values: " + Arrays.toString(Arrays.copyOf(series, 4)));

    Entropy entropy = new Entropy(series, 2, 0.15, true);
    // The argument 1.0 is q, and q = 1 gives the plain -ln(A/B) form of sample entropy.
    System.out.println("SampEn (m = 2, r = 0.15 SD): " + entropy.sampEn(1.0));

    double[] signal = Arrays.copyOf(series, 8);
    double[] dwt = WaveletTransform.waveletTransform(signal, 1, MotherWavelets.haar);
    System.out.println("Haar DWT of the first 8 values: " + Arrays.toString(dwt));
  }
}

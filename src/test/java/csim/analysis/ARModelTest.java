/*
 * Fits a Burg AR(2) model to a simulated second-order process, then checks the coefficients, the
 * peak of the model spectrum and the Akaike criterion.
 */
package csim.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class ARModelTest {

  @Test
  public void burgRecoversAnAr2ProcessAndItsSpectrumPeaksAtTheResonance()
      throws InterruptedException {
    // x[n] = 1.5 x[n-1] - 0.75 x[n-2] + e[n], e of unit variance.
    Random random = new Random(7);
    double[] x = new double[4000];
    for (int n = 2; n < x.length; n++) {
      x[n] = 1.5 * x[n - 1] - 0.75 * x[n - 2] + random.nextGaussian();
    }
    ARModel model = new ARModel(x);

    double[] a = model.burg(2);
    assertEquals(1.0, a[0], 0.1);           // variance
    // Coefficients come back in the form x[n] + a1 x[n-1] + a2 x[n-2] = e[n], so the generating
    // 1.5 and -0.75 appear negated.
    assertEquals(-1.5, a[1], 0.05);
    assertEquals(0.75, a[2], 0.05);

    // The AR(2) spectrum peaks where cos(w) = phi1 (phi2 - 1) / (4 phi2) = 0.875, w = 0.505.
    double T = 1.0;
    double[] psd = model.PSD(T, 2);
    assertEquals(2000, psd.length);
    int peak = 0;
    for (int f = 1; f < psd.length; f++) {
      if (psd[f] > psd[peak]) {
        peak = f;
      }
    }
    // The 2000 bins span 0 up to the Nyquist frequency 1/(2T), so bin f sits at f / 4000 cycles
    // per sample.
    double fPeak = peak * (1 / (2 * T)) / psd.length;
    assertEquals(Math.acos(0.875) / (2 * Math.PI), fPeak, 0.005);
    assertTrue(psd[peak] > 100 * psd[psd.length - 1]);

    // With ln(e) = 1, the expected 16 is 10 + 2 * 3.
    assertEquals(16.0, model.akaikeInfo(Math.E, 3, 10), 1e-12);
  }
}

package csim.analysis;

import csim.statistic.Statistics;

/**
 * Obtain Model's transfer function for AutoRegressive Model.
 *
 */
public class ARModel {
  
  private double[] signal;

  public ARModel(double[] signal) {
    this.signal = signal;
  }

  /**
   * Power Spectrum Density using ARModel
   */
  public double[] PSD(double T, int order) throws InterruptedException {
    // Half the samples are used as frequency bins spanning 0 up to the Nyquist frequency 1/(2T).
    // For example, T = 0.004 s and 1000 samples give fMax = 125 Hz, N = 500 and step = 0.25 Hz.
    int N = signal.length / 2;
    double fMax = 1/(2*T);
    double step = fMax/N;
    double psd[] = new double[N];
    double a[] = burg(order);		
    // burg keeps the variance in slot 0. It must be read before slot 0 is overwritten.
    double s2 = a[0];			// variance
    // Slot 0 becomes the leading coefficient 1 of the AR polynomial, so the loop below sums 1 +
    // a1·e^(-jωT) + ... + ap·e^(-jωpT).
    a[0] = 1.0;
    double psdReal, psdImag, x;
    for (int f = 0; f < N; f++) {
    	psdReal = 0.0;
    	psdImag = 0.0;
    	for (int i = 0; i <= order; i++) {
    		x = -2*Math.PI*i*T*(f*step);
    		psdReal += a[i]*Math.cos(x);
    		psdImag += a[i]*Math.sin(x);
		          // sleep(0) gives a pending interrupt a chance to end the computation with
		          // InterruptedException.
		          Thread.sleep(0);
    	}
    	// The PSD is s2·T divided by the squared magnitude of that polynomial.
    	psd[f] = s2*T/(psdReal*psdReal + psdImag*psdImag);
    }
    return psd;
  }  

  /**
   * AutoRegressive Model, by Burg method.
   * The variance is returned in position 0, followed by the coefficients.
   */
  public double[] burg(int order) throws InterruptedException {

    int n = signal.length;
    
    double[][] a = new double[order+1][order+1];
    double[][] Ef = new double[order+1][n];
    double[][] Eb = new double[order+1][n];
    double rc[] = new double[order+1];
    double s2[] = new double[order+1];

    // Coeficientes de correlação para estimar o primeiro erro de previsão
    double[] autocorr = Statistics.correlation(signal, signal, 1);

    // The order-0 prediction error power is read from index n-1 of the correlation result.
    s2[0] = autocorr[n-1];

    for(int i = 0; i < n; i++) {
      Ef[0][i] = signal[i];
      Eb[0][i] = signal[i];
          Thread.sleep(0);
    }
        
    for(int p = 1; p <= order; p++) {                 //    p = 1 order

      double numerator = 0.0;
      double denominator = 0.0;                // rcj´s denominator
      // The sums start at j = p because Eb[p-1][j-1] is only written for j-1 >= p-1.
      for(int j = p; j < n; j++) {
        numerator += Ef[p-1][j]*Eb[p-1][j-1];          //  Numerator
        denominator += Ef[p-1][j]*Ef[p-1][j] + Eb[p-1][j-1]*Eb[p-1][j-1];		//  Denominator
            Thread.sleep(0);
      }
      
      numerator = -2.0 * numerator;

			// This is the reflection coefficient of order p. An all-zero signal makes the
			// denominator 0 and the result NaN.
			rc[p] = numerator/denominator;		 // rcj´s
	      // The error power shrinks by (1 - k²) at each order.
	      s2[p] = (1.0-rc[p]*rc[p])*s2[p-1]; //  sk
      
			// Generation of ap´s 
			if(p == 1) {
				a[p][1] = rc[1];
			} else {
        for(int i = 1; i < p; i++) {
					// Generation of internal ap´s
		      a[p][i] = a[p-1][i] + rc[p]*a[p-1][p-i];
		}
				a[p][p] = rc[p];                      // Generation of ap
	    }

      // Calculo do erro de estimação para ordem p 
      for(int j = p; j < n; j++) {
        // Erro para o preditor Forward Ef[][]
        Ef[p][j] = Ef[p-1][j] + rc[p]*Eb[p-1][j-1]; 
        // Erro para o preditor BackWard Eb[][]
        Eb[p][j] = Eb[p-1][j-1] + rc[p]*Ef[p-1][j];
            Thread.sleep(0);
      }
		}

    // Determina variância
    a[order][0] = s2[order];

    // Retorna coeficientes de previsão para a melhor estimativa
    return a[order];

	}

  /**
   * Fine tune order model by Akaike's Information Criteria
   */
	public double akaikeInfo(double s2, double order, double N) {
		// AIC = N·ln(s2) + 2·order. The order with the lowest value is preferred.
		return N*Math.log(s2) + 2*order;
	}
  
}

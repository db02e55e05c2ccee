/*
 * Finds R peaks in an ECG array with three slope-based detectors and turns the peak positions into
 * RR intervals. Each detector builds a five-point derivative with slope(), sets a slope threshold,
 * and for each crossing searches a window of rp = 0.2 × sampleFrequency samples for the local
 * extreme. It then removes repeated positions and returns the surviving sample indices as doubles.
 * All methods read the shared signal and sigLength set by the constructor. sampleFrequency must be
 * set before any detector runs, because rp, the threshold counts and the learning span all derive
 * from it. rPointDetection and maximumSlopeDetection overwrite filterParameter and parameter
 * before they use them.
 */
package csim.analysis;

import csim.statistic.BasicStatistics;

import java.util.Arrays;

/**
 * QRS Detector and peak detection algorithms
 *
 */
public class QRSDetector {

  //* ********************************************************************* */
  //* Constants definition                                                  */
  //* ********************************************************************* */

  public final static int MAX_SLOPE = 0;
  public final static int R_PEAKS = 1;
  public final static int R_POINT = 2;

  //* ********************************************************************* */
  //* Global variables                                                      */
  //* ********************************************************************* */

  private int sigLength;

  /** Signal values of ECG */
  private double[] signal;

  /** Sample Frequency of ECG */
  private double sampleFrequency;
  /**
   * Divisor of the running update of maxi: with 16, each detection moves maxi one sixteenth of the
   * way toward the newly measured value.
   */
  private int filterParameter;
  /**
   * Scales maxi into the adaptive threshold as maxi*parameter/16; a value of 16 makes the
   * threshold equal maxi, and 8 makes it half of maxi.
   */
  private int parameter;

  /**
   * Create an QRS Detector object from a signal
   *
   * @param   signal Signal as an array of ECG values
   */
  public QRSDetector(double[] signal) {
    // The array reference is kept as given, so later changes to the caller's array are seen by the
    // detectors, while sigLength keeps the length read here.
    this.signal = signal;
    this.sigLength = signal.length;
  }


  /**
   * Create an QRS Detector object from a signal
   *
   * @param   signal Signal as an array of ECG values
   * @param   sampleFrequency Sample frequency of the signal
   */
  public QRSDetector(double[] signal, double sampleFrequency) {
    this.signal = signal;
    this.sigLength = signal.length;
    // The one-argument constructor leaves sampleFrequency at 0.0 until this setter is called.
    setSampleFrequency(sampleFrequency);
  }

  public void setSampleFrequency(double sf) {
    sampleFrequency = sf;
  }

  public void setFilterParameter(int fp) {
    filterParameter = fp;
  }

  public void setParameter(int p) {
    parameter = p;
  }

   /**
   * @return the sampleFrequency
   */
  public double getSampleFrequency() {
    return sampleFrequency;
  }

  /**
   * @return the parameter
   */
  public int getParameter() {
    return parameter;
  }

  /**
   * @return the filterParameter
   */
  public int getFilterParameter() {
    return filterParameter;
  }

  /**
   * Slope-threshold detector: a candidate is any sample whose slope is above 0.7 × the mean of the
   * largest slopes and whose value is above a two-second moving-average baseline. Each candidate
   * is replaced by the highest sample in its window and kept only if one of the three slopes just
   * before that maximum is above the threshold.
   */
  public double[] rPeaksMethod() {
    //-- Slope threshold based R-peak detector
    double[] slope = slope();
    int m = 0;
    int n = 0;
    int r = 0;
    int size = slope.length;
    double max = 0.0;
    double[] candidates = new double[slope.length];
    double[] peaks = new double[slope.length];
    // At 250 Hz this is 50 samples; it serves both as the half-width of the search window and as
    // the minimum gap between kept peaks.
    int rp = (int)(0.2*sampleFrequency);
    // Ten of the largest slopes per second of recording: 10 s at 250 Hz gives 2500 samples and 100
    // slopes averaged.
    int nThresholds = (int)(10.0*(signal.length/sampleFrequency));
    double[] thresholds = new double[nThresholds];

    //-- Calc Slope threshold
		double[] sortedSlope = Arrays.copyOf(slope, size);
		Arrays.sort(sortedSlope);

    for(int i = 0; i < nThresholds; i++) {
      // The copy is sorted ascending, so size-1-i walks down from the largest slope; nThresholds
      // must not exceed size.
      thresholds[i] = sortedSlope[size-1-i];
    }

    double slopeThreshold = BasicStatistics.mean(thresholds);

    //-- Calc baseline
    double[] base = baseLine(signal, (int) (2.0*sampleFrequency));

    slopeThreshold = 0.7 * slopeThreshold; // more sensible to QRS detection

    //-- Calc R-Peaks
    for(int i = 0; i < size; i++) {
      if(slope[i] > slopeThreshold && signal[i] > base[i]) {
        candidates[m] = i;
        m++;
      }
    }

    n = 0;

    for(int j = 0; j < m; j++) {
      int p = (int) candidates[j];

      max = signal[p];    
      r = p;
      // Candidates earlier than rp search from sample 0 to rp-1, since a window centred on p would
      // start before the array.
      if (p < rp && p > 3) {
        for(int q = 0; q < rp; q++) {
          if(signal[q] > max) { 
            max = signal[q]; 
            r = q;                        
          } 
        }

        if ((slope[r-1] > slopeThreshold) || (slope[r-2] > slopeThreshold) || (slope[r-3] > slopeThreshold)) {
          peaks[n] = r;
          n++;
        }
      } else if((p >= rp) && (p < (signal.length - rp))) {
        for(int q = p - rp; q < (p + rp); q++) {
          if(signal[q] > max) { 
            max = signal[q]; 
            r = q;                        
          } 
        }

        if ((slope[r-1] > slopeThreshold) || (slope[r-2] > slopeThreshold) || (slope[r-3] > slopeThreshold)) {
          peaks[n] = r;
          n++;
        }
      } else if (p > 3) {
        // Near the end of the signal the search runs to the last sample. Candidates at samples 0
        // to 3 have no three earlier slopes to check and are skipped.
        for(int q = p - rp; q < signal.length; q++) {
            if(signal[q] > max) { 
            max = signal[q]; 
            r = q;                        
          } 
        }

        if ((slope[r-1] > slopeThreshold) || (slope[r-2] > slopeThreshold) || (slope[r-3] > slopeThreshold)) {
          peaks[n] = r;
          n++;
        }
      }
      
    }

    // Adjacent candidates on the same rising edge usually resolve to the same maximum; the loop
    // below keeps an entry only if it is at least rp after the entry just before it in peaks, not
    // after the last kept one. Example with rp = 50: peaks 100, 100, 300 give 100, 300.
    double result[] = new double[n];
    // With no accepted peak, n is 0 and the empty array is returned.
    if (n == 0) return result;
    result[0] = peaks[0];
    m = 1;

    for(int i = 1; i < n; i++) {
      if(peaks[i] != peaks[i-1] && peaks[i] >= (peaks[i-1] + rp)) {
        result[m] = peaks[i];
        m++;
      }
    }

    result = Arrays.copyOfRange( result, 0, m );

    return result;
  }
	
  /**
   * Adaptive detector: starts from the mean of the largest slopes, eight per second of recording,
   * then after each detection sets the threshold to a running average of the rise signal[r] -
   * signal[i] found in the window. The scan does not skip ahead, so consecutive crossing samples
   * often yield the same r, and the final loop removes only such directly repeated values.
   */
  public double[] rPointDetection() {
    setFilterParameter(16);
    setParameter(16);

    double[] slope = slope();
    int n = 0;
    int r = 0;
    int nup = 0;
    int ndown = 0;
    int size = slope.length;
    // slope() always sets slope[0] to 0, so the running average starts from zero.
    double maxi = slope[0];
    double mean = 0.0;
    double[] peaks = new double[slope.length];
    int rp = (int)(0.2*sampleFrequency);
    int nThresholds = (int)(8.0*(signal.length/sampleFrequency));
    double[] thresholds = new double[nThresholds];

    //-- Calc Slope threshold
		double[] sortedSlope = Arrays.copyOf(slope, size);
		Arrays.sort(sortedSlope);

    for(int i = 0; i < nThresholds; i++) {
      thresholds[i] = sortedSlope[size-1-i];
    }

    double slopeThreshold = BasicStatistics.mean(thresholds);

    //-- Check Inverted Peaks or Normal, Detect

    mean = BasicStatistics.mean(signal);    
    // Polarity is judged over the first second only, so the signal must hold at least
    // sampleFrequency samples; more samples above the overall mean than below selects the inverted
    // branch.
    for(int i = 0; i < sampleFrequency; i++) {
      if(signal[i] > mean) nup++;
      else ndown++;
    }

    if(nup > ndown) {
      System.out.println("Picos invertidos");
      n = 0;
      // Inverted peaks fall steeply, so the threshold is the mean of the lowest slopes.
      slopeThreshold = BasicStatistics.mean(Arrays.copyOf(sortedSlope, nThresholds));

      // The scan stops rp samples before the end so the window i to i+rp-1 stays inside the array;
      // the tail loop below searches to the last sample instead.
      for(int i = 0; i < (size-rp); i++) {
        if(slope[i] < slopeThreshold) {
          double sigLim = signal[i];
          r = i;
          for(int j = i; j < (i+rp); j++) {
            if (signal[j] < sigLim) {
              sigLim = signal[j];
              r = j;
            }
          }
          peaks[n] = r;
          n++;	       // candidato a pico  
          // In the inverted branch the rise is negative: from maxi = 0, a rise of -32 gives maxi =
          // -2 and, with parameter 16, a threshold of -2.
          maxi = (((signal[r] - signal[i]) - maxi)/filterParameter) + maxi;
          slopeThreshold = ((maxi*parameter)/16.0);
        }
      }

      for(int i = (size - rp); i < size; i++) {
        if(slope[i] < slopeThreshold) {
          double sigLim = signal[i];
          r = i;
          for(int j = i; j < size; j++) {
            if(signal[j] < sigLim) {
              sigLim = signal[j];
              r = j;                        //pico
            } 
          }

          peaks[n] = r;
          n++;   //candidato a pico
          maxi = (((signal[r] - signal[i]) - maxi)/filterParameter) + maxi;
          slopeThreshold = ((maxi*parameter)/16.0);   
        }
      }
    } else {
      System.out.println("Picos normais");
      n = 0;

      for(int i = 0; i < (size-rp); i++) {
        if(slope[i] > slopeThreshold) {
          double sigLim = signal[i];
          r = i;
          for(int j = i; j < (i+rp); j++) {
            if(signal[j] > sigLim) {
              sigLim = signal[j];
              r = j;                        //pico
            } 
          }
          peaks[n] = r;
          n++;   //candidato a pico
          // From maxi = 0, a rise of 32 gives maxi = 2 and threshold 2; each further detection
          // moves maxi one sixteenth toward the new rise.
          maxi = (((signal[r] - signal[i]) - maxi)/filterParameter) + maxi;
          slopeThreshold = ((maxi*parameter)/16.0);
        }
      }

      for(int i = (size - rp); i < size; i++) {
        if(slope[i] > slopeThreshold) {
          double sigLim = signal[i];
          r = i;
          for(int j = i; j < size; j++) {
            if(signal[j] > sigLim) {
                sigLim = signal[j];
                r = j;                        //pico
            } 
          }
          peaks[n] = r;
          n++;   //candidato a pico
          maxi = (((signal[r] - signal[i]) - maxi)/filterParameter) + maxi;
          slopeThreshold = ((maxi*parameter)/16.0);   
        }
      }
    }

    double result[] = new double[n];
    if (n == 0) return result;
    result[0] = peaks[0];
    int m = 1;

    for(int i = 1; i < n; i++) {
      System.out.println("peak = " + peaks[i]);
      if(peaks[i] != peaks[i-1]) {
        result[m] = peaks[i];
        System.out.println("result = " + result[m]);
        m++;
      }
    }

    result = Arrays.copyOfRange( result, 0, m );
        
    return result;
  }

  /**
   * Learning detector: the starting maxi is the largest slope of the first second (the smallest
   * when peaks are inverted) and the first threshold is 0.7 × maxi. After each detection maxi
   * moves one sixteenth toward the steepest slope in the window and the threshold becomes half of
   * maxi, because parameter is 8.
   */
  public double[] maximumSlopeDetection() {
        /*
         * Parameters
         */
        setFilterParameter(16);
        setParameter(8);

        double[] slope = slope();
        int n = 0;
        int r = 0;
        int nup = 0;
        int ndown = 0;
        int size = slope.length;
        double maxi = slope[0];
        double mean = 0.0;
        double[] peaks = new double[slope.length];
        int rp = (int)(0.2*sampleFrequency);

        /*
         * Aprendizado do primeiro segundo do sinal
         */

        for(int i = 0; i < sampleFrequency; i++) {
            if(slope[i] > maxi)
                maxi = slope[i];
        }

        /*
         * Verifica se pico está invertido
         */

        mean = BasicStatistics.mean(signal);    
        for(int i = 0; i < sampleFrequency; i++) {
            if (signal[i] > mean) nup++;
            else ndown++;
        }

        if (nup > ndown) {
            System.out.println("Picos invertidos");
            n = 0;
            // Inverted peaks fall steeply, so the first second is learnt from its lowest slope.
            maxi = slope[0];
            for(int i = 0; i < sampleFrequency; i++) {
                if(slope[i] < maxi)
                    maxi = slope[i];
            }
            double slopeThreshold = (0.7*maxi);

            for(int i = 0; i < (size-rp); i++) {
                if(slope[i] < slopeThreshold) {
                    double sigLim = signal[i];
                    r = i;

                    for(int j = i; j < (i+rp); j++) {
                        if (signal[j] < sigLim) {
                            sigLim = signal[j];
                            r = j;
                        }
                    }

                    peaks[n] = r;
                    n++;	       // candidato a pico  
                    double slopeLim = slope[i];
                    for(int j = i; j < (i+rp); j++) {
                        if(slope[j] < slopeLim)
                            slopeLim = slope[j];
                    }
                    // Example: maxi = 100 and a window slope peak of 120 give maxi = 101.25 and a
                    // threshold of 50.625.
                    maxi = (((slopeLim) - maxi)/filterParameter) + maxi;
                    slopeThreshold = ((maxi*parameter)/16);
                    // Together with the loop increment, the next test is at i + rp + 1, so one QRS
                    // complex yields one detection.
                    i += rp;    
                }
            }

            // The tail scan starts at size-rp whatever index the main scan reached and searches to
            // the last sample.
            for(int i = (size - rp); i < size; i++) {
                if(slope[i] < slopeThreshold) {
                    double sigLim = signal[i];
                    r = i;
                    for(int j = i; j < size; j++) {
                        if(signal[j] < sigLim) {
                            sigLim = signal[j];
                            r = j;                        //pico
                        }
                    }

                    peaks[n] = r;
                    n++;   //candidato a pico
                    double slopeLim = slope[i];
                    for(int j = i; j < size; j++) {
                        if(slope[j] < slopeLim)
                            slopeLim = slope[j];
                    }
                    maxi = (((slopeLim) - maxi)/filterParameter) + maxi;
                    slopeThreshold = ((maxi*parameter)/16);                       
                    i += rp;    
                }
            }
        } else {
            System.out.println("Picos normais");
            n = 0;
            double slopeThreshold = (0.7*maxi);
            for(int i = 0; i < (size-rp); i++) {
                if(slope[i] > slopeThreshold) {
                    double sigLim = signal[i];
                    r = i;
                    for(int j = i; j < (i+rp); j++) {
                        if(signal[j] > sigLim) {
                                sigLim = signal[j];
                                r = j;                        //pico
                        } 
                    }
                    peaks[n] = r;
                    n++;   //candidato a pico
                    double slopeLim = slope[i];
                    for(int j = i; j < (i+rp); j++) {
                        if(slope[j] > slopeLim)
                            slopeLim = slope[j];
                    }
                    maxi = (((slopeLim) - maxi)/filterParameter) + maxi;
                    slopeThreshold = ((maxi*parameter)/16);
                    i += rp;
                }
            }

            for(int i = (size - rp); i < size; i++) {
                if(slope[i] > slopeThreshold) {
                    double sigLim = signal[i];
                    r = i;
                    for(int j = i; j < size; j++) {
                        if(signal[j] > sigLim) {
                            sigLim = signal[j];
                            r = j;                        //pico
                        } 
                    }
                    peaks[n] = r;
                    n++;   //candidato a pico
                    double slopeLim = slope[i];
                    for(int j = i; j < size; j++) {
                        if(slope[j] > slopeLim)
                            slopeLim = slope[j];
                    }
                    maxi = (((slopeLim) - maxi)/filterParameter) + maxi;
                    slopeThreshold = ((maxi*parameter)/16);
                    i += rp;
                }
            }
        }

        double result[] = new double[n];
        if (n == 0) return result;
        result[0] = peaks[0];
        int m = 1;

        for(int i = 1; i < n; i++) {
            System.out.println("peak = " + peaks[i]);
            if(peaks[i] != peaks[i-1]) {
                result[m] = peaks[i];
                System.out.println("result = " + result[m]);
                m++;
            }
        }

        result = Arrays.copyOfRange( result, 0, m );

        return result;
    }

  //-- Calc slope with a five-point derivative filter
  private double[] slope() {
		// Uses sigLength from construction; the first two and last two entries stay 0 because the
		// filter needs two samples on each side.
		double[] slope = new double[sigLength];

    slope[0] = 0.0;
    slope[1] = 0.0;

    for (int p = 2; p < (sigLength-2); p++) {
      // Weights -2, -1, 0, 1, 2 around p: for samples 0, 1, 2, 3, 4 centred at p = 2 this gives 0
      // - 1 + 3 + 8 = 10.
      slope[p] = -2*signal[p-2] - signal[p-1] + signal[p+1] + 2*signal[p+2];
    }

    return slope;
  }

  /**
   *
   * RR interval set
   *
   * Input: array of R peaks
   * Return: array of RR interval
   *
   * @return   double[]  Return an array of RR interval
   */
  public double[] rrInterval(double[] peaks) {
    return rrInterval(peaks, false);
  }

  /**
   * Differences between consecutive peak positions; with convert they are divided by
   * sampleFrequency, so peaks 100 and 350 at 250 Hz give 250 samples or 1.0 s.
   */
  public double[] rrInterval(double[] peaks, boolean convert) {
    int m = peaks.length;
    // No peak, as the detectors return for a flat recording, gives no interval.
    double[] interval = new double[Math.max(m-1, 0)];

    for(int q = 0; q < (m-1); q++) {
      interval[q] = peaks[q+1] - peaks[q];

      if(convert) {
        // Division by a sampleFrequency left at 0.0 gives infinite values rather than an
        // exception.
        interval[q] /= sampleFrequency; // samples to seconds
      }
    }

    return interval;
  }

    /**
    * Baseline by moving average, mirroring the signal at its borders
    */
  public double[] baseLine(double[] signal, int window) {
      // Centred moving average over window samples, from j - floor(window/2) to j + ceil(window/2)
      // - 1. Positions outside the array are mirrored, so -1 reads sample 0, -2 reads sample 1,
      // and N reads sample N-1. The mirror holds only while half the window is no longer than the
      // signal.
      int N = signal.length;
      double[] baseline = new double[N];

      for(int j = 0; j < N; j++) {
        double mean = 0.0;
        for(int i = j-(int) Math.floor(window/2.0); i < j+(int) Math.ceil(window/2.0); i++) {
          int index;
          if(i < 0) index = -i-1;
          else if(i >= N) index = 2*N-i-1;
          else index = i;

          mean += signal[index];
        }
        // Every position sums exactly window terms thanks to the mirroring, so dividing by window
        // gives a true mean even at the borders.
        baseline[j] = mean/window;
      }

      return baseline;
    }
}

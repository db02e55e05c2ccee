package csim.statistic;

import csim.math.CoordinateConverter;
import csim.transform.FourierTransform;

import java.util.Arrays;
import java.util.Vector;

/**
 * This class implements three methods for surrogate data generation for
 * 1D data series. 
 */
public class SurrogateData {
  /** Constant identifying time series surrogate. */
  public static final int TIME_SURROGATE = 1;
  /** Constant identifying spectral series surrogate. */
  public static final int SPECTRAL_SURROGATE = 2;
  /** Constant identifying mixed series surrogate. */
  public static final int MIXED_SURROGATE = 3;
  
  /**
   * Return a surrogate data compatible with original data.
   * @param data original data
   * @param type requested type of surrogate data (TIME_SURROGATE, 
   *   SPECTRAL_SURROGATE or MIXED_SURROGATE)
   * @return surrogate data
   * @throws InterruptedException if thread is interrupted
   */
  public static double [] getSurrogate (double [] data, int type)
                                          throws InterruptedException {
    // Time surrogate keeps the exact set of values and destroys their order. Here and below, each
    // Thread.sleep(0) is a point where an interrupt surfaces as InterruptedException.
    if (type == TIME_SURROGATE) {
      return shuffleData (data);
    }
    else if (type == SPECTRAL_SURROGATE) {
      double [][] inData = new double [2][data.length];
      for (int i=0; i<data.length; i++) {
        inData[0][i] = data[i];
        inData[1][i] = 0.0;
      }
      FourierTransform.ft1D (inData[0], inData[1]);
      CoordinateConverter.cartesianToPolar (inData[0], inData[1]);
      int size = inData[1].length;
      // Only phases 1..(size-1)/2 are shuffled. The phases of bin 0 and, for even sizes, bin size/2
      // stay 0 or PI, so the mean is kept and the inverse stays real. For size 8 that is 3
      // entries, and indices 5..7 are rebuilt from them below.
      double [] halfPhase = new double [(size - 1) / 2];
      for (int i=1; i<=(size-1)/2; i++) {
        halfPhase[i-1] = inData[1][i];
        Thread.sleep(0);
      }
      halfPhase = SurrogateData.shuffleData (halfPhase);
      for (int i=1; i<=(size-1)/2; i++) {
        inData[1][i] = halfPhase[i-1];
        Thread.sleep(0);
      }
      int j = 1;    // index of the second half phase series
      // Negated phases are mirrored so the spectrum stays conjugate-symmetric: index N-k takes
      // -phase[k]. For size 8, index 5 takes -phase[3], 6 takes -phase[2] and 7 takes -phase[1];
      // for size 7, index 4 takes -phase[3].
      for (int i=(size/2)+1; i<size; i++) {
        inData[1][i] = -inData[1][((size + 1) / 2) - j];
        j++;
        Thread.sleep(0);
      }
      CoordinateConverter.polarToCartesian (inData[0], inData[1]);
      FourierTransform.inverseFT1D (inData[0], inData[1]);
      // Only the real part of the inverse transform is returned.
      return inData[0];
    }
    else if (type == MIXED_SURROGATE) {
      final int N = data.length;
      final double [] originalSortedData = Arrays.copyOf (data, N);
      Arrays.sort (originalSortedData);
      
      final double [][] originalDataSpectrum = new double [2][N];
      for (int i=0; i<N; i++) {
        originalDataSpectrum[0][i] = data[i];
        originalDataSpectrum[1][i] = 0.;
        Thread.sleep(0);
      }
      FourierTransform.ft1D (originalDataSpectrum[0], originalDataSpectrum[1]);
      
      final double [][] surrogate = new double [2][N];
      surrogate[0] = shuffleData (data);
      Arrays.fill (surrogate[1], 0.0);
      double [] oldSurrogate = null;
      double [] auxSurr;
      int counter = 0;
      // oldSurrogate starts null, so at least one pass always runs. The loop ends when a pass
      // changes no value, or after 100 passes.
      while (!convergeSeries(oldSurrogate, surrogate[0]) && counter < 100) {
        oldSurrogate = Arrays.copyOf (surrogate[0], N);
        FourierTransform.ft1D (surrogate[0], surrogate[1]);
        // The real part of the original spectrum replaces the surrogate's, while the surrogate's
        // imaginary part is kept.
        surrogate[0] = Arrays.copyOf (originalDataSpectrum[0], N);
        FourierTransform.inverseFT1D (surrogate[0], surrogate[1]);
        auxSurr = Arrays.copyOf (surrogate[0], N);
        // Rank remap: the i-th smallest entry gets the i-th smallest original value, so the result
        // is always a permutation of data. E.g. auxSurr {0.3, -1, 2} with sorted data {5, 7, 9}
        // gives {7, 5, 9}. Ties go to the lowest index, and MAX_VALUE marks an entry as taken.
        // Cost is O(N^2) per pass.
        for (int i=0; i<N; i++) {   // reorder the surrogate
          double minValue = auxSurr[0];
          int minIndex = 0;
          for (int j=0; j<N; j++) {
            if (auxSurr[j] < minValue) {
              minValue = auxSurr[j];
              minIndex = j;
            }
            Thread.sleep(0);
          }
          surrogate[0][minIndex] = originalSortedData[i];
          auxSurr[minIndex] = Double.MAX_VALUE;
          Thread.sleep(0);
        }
        counter++;
        Thread.sleep(0);
      }
      System.out.print (" converged for " + counter + " iterations.\n");
      Thread.sleep(0);
      return surrogate[0];
    }
    else {
      System.out.println ("ERROR: type " + type + " is not valid (1, 2 or 3)"+
                         ".");
      // An unknown type yields null, not an exception.
      return null;
    }
  }
  
  /**
   * Return a copy of data shuffled.
   * @param data original data
   * @return shuffled data
   * @throws InterruptedException if thread is interrupted
   */
  private static double [] shuffleData (double [] data)
                                        throws InterruptedException {
    // Draws without replacement. Math.random() is below 1, so rand is always a valid index of the
    // shrinking vector.
    Vector<Double> vecData = new Vector<Double>();
    double [] newData = new double [data.length];
    for (int i=0; i<data.length; i++) {
      vecData.add (data[i]);
      Thread.sleep(0);
    }
    for (int i=0; i<data.length; i++) {
      int rand = (int)(vecData.size() * Math.random());
      newData[i] = vecData.remove (rand).doubleValue();
      Thread.sleep(0);
    }
    return newData;
  }
  
  /**
   * Compare two series.
   * @param s1 first series
   * @param s2 second series
   * @return true if both series are equal or false if they are different
   * @throws InterruptedException if thread is interrupted
   */
  private static boolean convergeSeries (double [] s1, double [] s2)
                                          throws InterruptedException {
    // Null means there was no previous pass, which is not convergence. Equality is exact per
    // element, and s2 must be at least as long as s1. Two empty series count as equal.
    if (s1==null || s2==null)
      return false;
    
    int matches = 0;
    for (int i=0; i<s1.length; i++) {
      if (s1[i] == s2[i])
        matches++;
      Thread.sleep(0);
    }
    if (matches == s1.length)
      return true;
    else
      return false;
  }
}

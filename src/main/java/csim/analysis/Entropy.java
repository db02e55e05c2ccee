package csim.analysis;

import csim.math.QMath;
import csim.statistic.BasicStatistics;

/**
 * Compute Entropy values for a time series
 *
 */
public class Entropy {

    double[] series;

    int m;

    double r;

    /**
     * The tolerance as given, before any SD scaling. r holds the value actually used.
     */
    public double rOriginal;

    /**
     * 
     * @param series
     * @param m embedded dimension (pattern length)
     * @param r tolerance (0.1 to 0.25 works well)
     * @param tolerationSDBased if true, r is scaled by the standard deviation of the series
     */
    public Entropy(double[] series, int m, double r, boolean tolerationSDBased) {
        this.series = series;
        this.m = m;
        this.r = r;
        this.rOriginal = r;

        if(tolerationSDBased) {
            // For example, r = 0.15 and SD = 2.0 give an absolute tolerance of 0.3.
            this.r = r*BasicStatistics.SD(this.series);
        }
    }

    public Entropy(double[] series, int m, boolean tolerationSDBased) {
        this(series, m, 0.15, tolerationSDBased);
    }

    public Entropy(double[] series, boolean tolerationSDBased) {
        this(series, 2, 0.15, tolerationSDBased);
    }

    /**
     * Compute Sample Entropy (SampEn)
     */
    public double sampEn(double q) throws InterruptedException {
        return sampEn(series, q);
    }

    public double sampEn(double[] series, double q) throws InterruptedException {
        double[] corrValues = this.correlationValues(series);

        // corrValues[0] is the rate of matches of length m and corrValues[1] the rate of matches
        // of length m+1. With q = 1 this is -ln(A/B).
        return QMath.qLog(corrValues[0], q) - QMath.qLog(corrValues[1], q);
    }

    /**
     * Compute Multiscaling Entropy (MSE) 
     * 
     * @param maxScale Maximum scale factor
     * @param q parameter of q-Entropy (q = 1 Shanon's entropy)
     * 
     * @return array of multiscaling entropy for each scale factor 
     */
    public double[] mse(int maxScale, double q) throws InterruptedException {
        double[] mse = new double[maxScale];
        double[] scaled;

        for(int i = 0; i < maxScale; i++) {
            // Scale factor i+1, so mse[0] is computed on the unscaled series.
            scaled = coarseGrain(series, i+1);
            mse[i] = sampEn(scaled, q);
        }

        return mse;
    }

    /**
     * Compute correlation values and return probability values
     * for a time series
     *
     */
    public double[] correlationValues() throws InterruptedException {
        return correlationValues(series);
    }

    public double[] correlationValues(double[] series) throws InterruptedException {
        double[][] corrRate = this.correlationValuesArrays(series, m, r);

        double[] values = new double[2];
        // Only length m is kept from the arrays built for lengths 0..m.
        values[0] = corrRate[0][m];
        values[1] = corrRate[1][m];

        return values;
    }

    public double[] correlationValues(double[] series, double r) throws InterruptedException {
        double[][] corrRate = this.correlationValuesArrays(series, m, r);

        double[] values = new double[2];
        values[0] = corrRate[0][m];
        values[1] = corrRate[1][m];

        return values;
    }

    /**
     * Compute correlation values and return probability values
     * for correlation arrays of a time series (Cm/Cm+1 size arrays)
     *
     */
    public double[][] correlationValuesArrays(double[] series, int mMax, double r) {
        // The arrays are sized mMax+1 so that index mMax, the (m+1)-length count, exists.
        mMax++; // size of correlation arrays

        int n = series.length;
        int run[] = new int[n];
        int lastrun[] = new int[n];
        int A[] = new int[mMax];
        int B[] = new int[mMax];
        double[][] corr = new double[2][mMax];

        int M1, nj, j;
        double y1;

        // Every pair (i, j) with j > i is visited once. run[jj] is the number of consecutive
        // matching points ending at (i, j), extended from the pair (i-1, j-1) held in lastrun[jj].
        for (int i = 0; i < n-1; i++) {
            nj = n-i-1;
            y1 = series[i];
            for (int jj = 0; jj < nj; jj++) {
                j = jj+i+1;
                // Strict comparison: points exactly r apart do not match.
                if (series[j]-y1 < r && y1-series[j] < r) {
                    run[jj] = lastrun[jj]+1;
                    // A run of length L counts as a match for every pattern length 1..min(L,
                    // mMax).
                    M1 = mMax < run[jj] ? mMax : run[jj];
                    for (int mm = 0; mm < M1; mm++) {
                        A[mm]++;
                        // B skips pairs whose j is the last sample, so m-length matches are
                        // counted only where an (m+1)th point exists.
                        if (j < n-1) B[mm]++;
                    }
                }
                else run[jj] = 0;
            }
            // The copy happens after the whole row so that run values of row i never feed other
            // pairs of the same row.
            for (j = 0; j < nj; j++) lastrun[j] = run[j];
        }

        double denom;
        for (int mm = 1; mm < mMax; mm++) {
            // This is the number of template pairs among n-mm templates. For example, n = 100 and
            // mm = 2 give 97·98/2 = 4753.
            denom = (n-mm-1)*((double) (n-mm)) /2.0;
            // B[mm-1] counts matches of length mm, while A[mm] counts matches of length mm+1.
            corr[0][mm] = B[mm-1]/denom;
            corr[1][mm] = A[mm]/denom;
        }

        return corr;
    }

    public double[][] correlationValuesArrays() {
        return correlationValuesArrays(series, m, r);
    }

    /**
    * Create coarse time series, according to scale factor s
    */
    public static double[] coarseGrain(double[] series, int s) throws InterruptedException  {
        // Trailing samples that do not fill a whole window are dropped. For example, a length of
        // 10 with s = 3 gives 3 averages, and sample 9 is ignored.
        int size = (int) Math.floor(((double) series.length)/s);
        double[] scaled = new double[size];

        for(int i = 0; i < size; i++) {
            double sum = 0.0;

            for(int j = 0; j < s; j++) {
                sum += series[s*i+j];
                Thread.sleep(0);
            }

            scaled[i] = sum/s;
        }  

        return scaled;
    }

}

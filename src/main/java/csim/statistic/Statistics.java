/*
 * Computes heart-rate-variability counts, a histogram-based triangular index and full
 * cross-correlation over double arrays, plus measures on ImageAccess images. The image measures
 * are box-counting fractal dimension, binarization by one of five histogram threshold rules, and
 * comparisons of a reference with a computed image (SNR, PSNR, RMSE, MAE, a global SSIM, mutual
 * information, entropy of the difference, energy). Entropy and energy share histogram, which bins
 * pixels by truncated integer value, and normalizeHistogram, which turns counts into fractions.
 * The threshold rules read only bins 0 to 255 of a byte-processor histogram. The class keeps no
 * fields besides constants, so calls need no particular order.
 */
package csim.statistic;

import csim.misc.ImageAccess;

import ij.measure.CurveFitter;
import ij.util.Tools;

import java.util.Collection;
import java.util.HashMap;

/**
 * The image methods are instance methods even though they read no fields, so callers need an
 * object to reach them.
 */
public class Statistics{
    
    
    //********************
    //AVAILABLE PARAMETERS
    //********************
    
    /**
     * For method average applied to original lag, normalized by lag.
     */
    public static final int NORM_LAG = 0;

    /**
     * For method average applied to the correlogram length, normalized by 
     * correlogram length.
     */
    public static final int NORM_SIZE = 1;

    /**
     * For method average, applied to the modulus R(0), normalized by R(0).
     */
    public static final int NORM_AUTOCORR = 2;

    /**
     * Do not normalize the result.
     */
    public static final int NORM_NONE = 3;
    
    /**
     * Selectors for doBinaryImage; any other value leaves the threshold at 0, so every pixel above
     * 0 turns white.
     */
    public static final int OTSU = 1;
    public static final int HUANG = 2;
    public static final int INTERMODES = 3;
    public static final int MEAN= 4;
    public static final int PERCENTILE = 5;    
    
    
    //********************
    //*****Timeseries*****
    //********************
    
    //NN50
    
    public static int NN50 (double[] serie) {
        
        int nnCount = 0;
        
        // The middle sample picks the step limit: above 100 a step must exceed 50, otherwise 0.05.
        // For [800, 870, 860] the middle is 870, the limit is 50, and steps of 70 and 10 give a
        // count of 1. An empty array throws here because index 0 does not exist.
        double limit;
        if (serie[serie.length/2] > 100) {
            limit = 50;
        }
        else {
            limit = 0.05;
        }
        
        // Each neighbouring pair is compared once, so n samples give n-1 steps.
        for (int i=0; i<serie.length-1;i++){
            double dif = Math.abs(serie[i]-serie[i+1]);
        
            if (dif > limit) {
                nnCount++;
            }
        }
        
        return nnCount;
    }
    
    public static double pNN50 (double[] serie) {
        
        int nnCount = NN50(serie);
        
        // Divides by the number of samples, not the number of steps, so [800, 870, 860] gives 1/3.
        return (double) nnCount / serie.length;
    }
    
    
    //HRV Triangular index
    
    public static double hrvTriangularIndex (double[] serie, double resolution) {
        
        // Sample count over the height of the tallest bin: 100 samples with a tallest bin of 25
        // give 4.
        int[] hist = BasicStatistics.histogram(serie,resolution);
        double y = BasicStatistics.max(hist);
        
        return serie.length / y;
    }
    
      
    //cross-correlation
     
    public static double[] correlation (double[] sig1, double[] sig2, int normalizedBy)
    {        
        
        // Sized before the swap; n1+n2-1 covers every shift where the two signals overlap by at
        // least one sample.
        double corr[] = new double[sig1.length+sig2.length-1];
        
        // The padding and the three overlap cases below need sig2 to be the shorter signal. After
        // a swap the lags are those of the longer input slid against the shorter.
        if (sig1.length < sig2.length)
        {
            double aux[] = sig1;
            sig1 = sig2;
            sig2 = aux;
        }
        
        // n2-1 zeros on each side of sig1 let every shift read in range. For sig1 = [1,2,3] and
        // sig2 = [1,1] this gives [0,1,2,3,0].
        double auxSig1[] = new double[2*sig2.length+sig1.length-2];
        
        for (int i=0; i<sig2.length-1; i++)
        {
            auxSig1[i] = 0;
        }
        
        for (int i=0; i<sig1.length; i++)
        {
            auxSig1[i+sig2.length-1] = sig1[i];
        }
        
        for (int i=0; i<sig2.length-1; i++)
        {
            auxSig1[i+sig1.length+sig2.length-1] = 0;
        }
        
        
        // corr[gap] sums auxSig1[i+gap]*sig2[i]. With the arrays above, gaps 0 to 3 give 1, 3, 5,
        // 3, and the zero-lag value is corr[1] = 3.
        for (int gap=0; gap<corr.length; gap++)
        {
            corr[gap] = 0;
            
            for (int i=0; i<sig2.length; i++)
            {
                corr[gap] += auxSig1[i+gap]*sig2[i];
            }  
        }
        
        // The zero-lag product is at offset sig2.length-1, where the starts line up: lengths 3 and
        // 3 put it at index 2, lengths 4 and 2 at index 1. NORM_AUTOCORR divides by this value, so
        // a zero here gives infinite or NaN entries.
        double R0 = corr[sig2.length-1];
        
        for (int gap=0; gap<corr.length; gap++)
        {
            // NORM_LAG divides by the number of overlapping real samples. Below n2 that is gap+1;
            // from n1 on it is corr.length-gap; between, it is all of sig2. The example becomes 1,
            // 1.5, 2.5, 3. NORM_NONE and any unknown value fall through every branch and leave the
            // raw sums.
            if (normalizedBy==Statistics.NORM_LAG)
            {
                if (gap<sig2.length)
                {
                    corr[gap] = corr[gap]/(gap+1);
                    
                }    
                else if (gap>=sig1.length)
                {
                    corr[gap] = corr[gap]/(corr.length-gap);
                }
                else
                {
                    corr[gap] = corr[gap]/sig2.length;
                }
            }
            else if (normalizedBy==Statistics.NORM_SIZE)
            {
                corr[gap] = corr[gap]/sig1.length;
            }
            else if (normalizedBy==Statistics.NORM_AUTOCORR)
            {
                
                corr[gap] = corr[gap]/R0;
            }
        }
        
          
        return corr;
    }
    
    
    
    
    
    //*******************
    //******Image********
    //*******************
    
    //FRACTAL DIMENSION AND BOX-COUNTING///////////////////////////////////////
    
    public double dimensionBoxCount (ImageAccess input)
    {
        // Box sizes are in pixels, and boxCountSums has one slot for each. A size whose boxes cover
        // no non-zero pixel gives log(0), which is negative infinity, and the fit receives it as
        // is.
        int[] boxSizes = {2, 3, 4, 6, 8, 12, 16, 32, 64, 128};
        float[] boxCountSums = new float[boxSizes.length];
        
        for (int i=0; i<boxSizes.length; i++)
        {
            int boxSum = count(boxSizes[i], input);
            boxCountSums[i] = (float) Math.log(boxSum);
        }
        
        // Box sizes and the logged counts stay index-aligned, so dimensionCalc pairs each size
        // with its own count.
        return dimensionCalc(boxSizes, boxCountSums);
    }
    
    private double dimensionCalc(int[] boxSizes, float[] boxCountSums)
    {
        //Vector 1 is the logarithm of the boxes sizes in pixels.
        //Vector 2 is the logarithm of the box counting sums
        
        int n = boxSizes.length;
        float[] sizes = new float[boxSizes.length];
        for (int i=0; i<n; i++)
        {
            // Both axes are natural logarithms, so the fitted slope is the exponent of a power law
            // between count and size.
            sizes[i] = (float) Math.log(boxSizes[i]);
        }
        
        //curve fitting
        
        CurveFitter cf = new CurveFitter(Tools.toDouble(sizes),Tools.toDouble(boxCountSums));
        
        // STRAIGHT_LINE fits y = a + b*x, and getParams puts a at index 0 and b at index 1. The
        // count falls as boxes grow, so the slope is negative and is negated. A count that
        // quarters each time the size doubles gives slope -2 and dimension 2.
        cf.doFit(CurveFitter.STRAIGHT_LINE);
        
        double[] p = cf.getParams();
        return -p[1];
    }
    
    private int count(int size, ImageAccess input){
        //variable index i represents the index of pixel i.
        //i+counter represents the pixel i+[dentro da box]
        
        int nx = input.getWidth();
        int ny = input.getHeight();
        int counter = 0;
        int counterX, counterY;
        // Boxes tile from the origin in steps of size, so ceil(nx/size) by ceil(ny/size) boxes are
        // tested. In a 5x5 image with size 2 that is 9 boxes, and a single non-zero pixel makes
        // the count 1.
        for (int i=0; i<nx; i=i+size)
        {
            for (int j=0; j<ny; j=j+size){
                boolean occupied = false;
                // The break ends the y scan and occupied ends the x scan, so each box adds at most
                // one to the count however many pixels it holds.
                for (counterX=0; counterX<size && !occupied; counterX++)
                {
                    for (counterY=0; counterY<size; counterY++)
                    {
                        if (input.getPixel(i+counterX,j+counterY) != 0)
                        {    
                            counter++;
                            occupied = true;
                            break;
                        }
                    }
                }
                
            }//for add line 
            
        }//for add column
                        
        return counter;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    
    public ImageAccess doBinaryImage (ImageAccess input, int threshold) 
    {
        int nx = input.getWidth();
        int ny = input.getHeight();
        int limiar=0;
        // The copy only fixes the output's size and type; the loop below overwrites every pixel.
        ImageAccess output = input.duplicate();
        
        
        // The threshold comes from the byte processor's histogram but is compared with the raw
        // pixel values of input below. Intermodes may return -1, which turns every pixel above -1
        // white.
        switch (threshold) {
            case Statistics.OTSU:
                limiar = threshold_otsu(input.createByteProcessor().getHistogram());
                break;
            case Statistics.HUANG:    
                limiar = threshold_huang(input.createByteProcessor().getHistogram());
                break;
            case Statistics.INTERMODES:
                limiar = threshold_intermodes(input.createByteProcessor().getHistogram());
                break;
            case Statistics.MEAN:
                limiar = threshold_mean(input.createByteProcessor().getHistogram());
                break;
            case Statistics.PERCENTILE:
                limiar = threshold_percentile(input.createByteProcessor().getHistogram());
                break;   
        }
            
                
        
        for(int i=0; i<nx; i++) 
        {
            for(int j=0; j<ny; j++)
            {
                // Strictly greater: a pixel equal to the threshold becomes 0.
                if (input.getPixel(i, j) > limiar)
                {
                    output.putPixel(i, j, 255);
                }
                else
                {
                    output.putPixel(i, j, 0);
                }
            }
        }        
        
        return output;
        
    }
   
    
    //HISTOGRAM//////////////////////////////////
    public int[] histogram(ImageAccess input) 
    {
        int deepPixel=0;
        // The bin count follows the image maximum: below 255 gives 256 bins, below 65535 gives
        // 65536, and a larger maximum gives one bin per integer up to it.
        if ((int)input.getMaximum()<255)
            deepPixel = 256;
        else if((int)input.getMaximum()<65535)
            deepPixel = 65536;
        else
            deepPixel = (int)input.getMaximum() + 1;
        
        int[] h = new int[deepPixel];
        for(int i=0; i<input.getWidth(); i++)
        {
            for(int j=0; j<input.getHeight(); j++)
            {
                // Pixels at or below zero are never counted. Values are truncated, so 3.7 counts
                // in bin 3 and 0.5 in bin 0. A maximum of exactly 255 falls in the 65536-bin case.
                if(input.getPixel(i,j) > 0)
                {
                    h[(int)input.getPixel(i,j)] = h[(int)input.getPixel(i,j)] + 1;
                }        
            }
        }
        return h;
    }
    
    //SIGNAL-TO-NOISE RATIO//////////////////////
    
    public double SNR(ImageAccess imgRef, ImageAccess imgCalc){
        
        int nx = imgRef.getWidth();
        int ny = imgRef.getHeight();
        
        // The copy is squared in place below, which leaves imgRef unchanged.
        ImageAccess ref = imgRef.duplicate();
        ImageAccess noiseImg = new ImageAccess(nx, ny);
        
        // The difference is squared, so its sign does not matter. The result is the ratio of
        // reference energy to error energy in decibels: a ratio of 100 gives 20. Identical images
        // make the denominator zero and the result infinite.
        noiseImg.subtract(ref, imgCalc);
        ref.pow(2);
        noiseImg.pow(2);
        return 10*Math.log10( sumPixels(ref)/sumPixels(noiseImg) );
    }
    
    
    //PEAK SIGNAL-TO-NOISE RATIO//////////////
    
    public double PSNR(ImageAccess imgRef, ImageAccess imgCalc){
        int nx = imgRef.getWidth();
        int ny = imgRef.getHeight();
        
        ImageAccess ref = imgRef.duplicate();
        ImageAccess filterImg = new ImageAccess(nx, ny);
        
        filterImg.subtract(ref, imgCalc);
        ref.pow(2);
        filterImg.pow(2);
        // Peak squared reference value over mean squared error: a peak pixel of 200 squares to
        // 40000, and with an MSE of 4 that gives 10*log10(10000) = 40 dB.
        return 10*Math.log10( ref.getMaximum()/denominadorPSNR(filterImg) );
    }
    
    private double sumPixels(ImageAccess img){
        double sum = 0.0;
    
        for(int i=0; i<img.getWidth(); i++){
            for(int j=0; j<img.getHeight(); j++){
                // NaN pixels add nothing, so they neither poison the sum nor count as signal.
                if(Double.isNaN(img.getPixel(i,j))){
                    sum += 0.0;
                }else{
                    sum += img.getPixel(i,j);
                }
            }
        }
        
        return sum;
    }

    private double denominadorPSNR(ImageAccess filterImg){
        int nx = filterImg.getWidth();
        int ny = filterImg.getHeight();
        int N = nx*ny;
        double resp = 0.0;
        
        for(int i=0; i<nx; i++){
            for(int j=0; j<ny; j++){
                resp += filterImg.getPixel(i,j);
            }
        }
        // Unlike sumPixels this keeps NaN pixels, so one NaN makes the mean NaN.
        return resp/N;
    }
    
    //ROOT MEAN SQUARE ERROR/////////////////
    
    public double RMSE(ImageAccess imgRef, ImageAccess imgCalc){
        int nx = imgRef.getWidth();
        int ny = imgRef.getHeight();
        // The loops run over imgRef's size, so imgCalc must be at least that large. Errors of 3
        // and -1 over two pixels give sqrt((9+1)/2), about 2.236.
        int N = nx*ny;
        double aux, sum = 0.0;
        for (int i=0; i<nx; i++){
            for (int j=0;j<ny;j++){
                aux = imgRef.getPixel(i,j) - imgCalc.getPixel(i,j);
                sum += aux*aux;
            }
        }
        sum = sum/N;
        return  Math.sqrt(sum);
    }
    
    
    //MEAN ABSOLUTE ERROR
    
    public double MAE(ImageAccess imgRef, ImageAccess imgCalc){
        int nx = imgRef.getWidth();
        int ny = imgRef.getHeight();
        // The same errors of 3 and -1 give (3+1)/2 = 2.
        int N = nx*ny;
        double aux, sum = 0.0;
        for (int i=0; i<nx; i++){
            for (int j=0;j<ny;j++){
                aux = imgRef.getPixel(i,j) - imgCalc.getPixel(i,j);
                sum = sum + Math.abs(aux);
            }
        }
        sum = sum/N;
        return sum;
    }
    
    
    //Structural similarity
    
    public double SSIM(ImageAccess img1, ImageAccess img2)
    {
        // One value for the whole image, built from global means, deviations and covariance, with
        // no sliding window.
        //Test if the images have the same dimensions
        if (img1.getWidth() != img2.getWidth())
        {
            // A size mismatch is only printed; the calculation still runs over img1's size.
            System.out.println("Both images must have the same width");
        }
        
        if (img1.getHeight() != img2.getHeight())
        {
            System.out.println("Both images must have the same height");
        }
        
        //predetermined constant parameters
        double K1 = 0.01;
        double K2 = 0.03;
        // With 255 as the range, C1 = 6.5025 and C2 = 58.5225. They keep the denominator away from
        // zero for dark or flat images.
        double C1 = Math.pow((K1*255),2);
        double C2 = Math.pow((K2*255),2);
        
        //mean
        double mu1 = img1.getMean();
        double mu2 = img2.getMean();
        
        double mu1Pow = Math.pow(mu1,2);
        double mu2Pow = Math.pow(mu2,2);
        
        //standard deviation
        double sigma1 = BasicStatistics.std(img1);
        double sigma2 = BasicStatistics.std(img2);
        
        double sigma1Pow = Math.pow(sigma1,2);
        double sigma2Pow = Math.pow(sigma2,2);
        
        //SSIM calculation
        return ( 2*mu1*mu2 + C1 )*( 2*(stdCorrelation(img1, img2)) + C2 )
                / ( (mu1Pow + mu2Pow + C1) * (sigma1Pow + sigma2Pow + C2) );
    }
    
    private double stdCorrelation( ImageAccess img1, ImageAccess img2)
    {
        double sigma = 0.0;
        
        // Covariance divides by the pixel count minus one, so a one-pixel image divides by zero.
        int M = img1.getWidth()*img1.getHeight()-1;
        
        double mu1 = BasicStatistics.mean(img1);
        double mu2 = BasicStatistics.mean(img2);
        
        for(int i=0; i<img1.getWidth(); i++)
        {
            for(int j=0; j<img1.getHeight(); j++)
            {
                sigma = sigma + ((img1.getPixel(i,j)-mu1) * (img2.getPixel(i,j)-mu2));
            }
        }
        return sigma/M;
    }
    
    
    //Mutual information
    
    public double IM(ImageAccess img1, ImageAccess img2)
    {
        double Sa = entropy(img1);
        double Sb = entropy(img2);
        double Sab = entropyC(img1,img2);

        // H(A) + H(B) - H(A,B) in nats, since every entropy here uses the natural log. entropy
        // skips pixels at or below zero, while entropyC counts every pixel pair.
        return Sa+Sb-Sab;
    }
    
    
    //Entropy of the difference image
    public double ED(ImageAccess img1, ImageAccess img2)
    {
        ImageAccess dif = img1.duplicate();
        
        // After the shift, a negative minimum becomes 0: differences from -3 to 5 become 0 to 8.
        // Pixels at 0 are then left out by histogram, so the lowest-difference pixels do not enter
        // the entropy.
        dif.subtract(img1, img2);
        dif.add(Math.abs(dif.getMinimum()));
                
        return entropy(dif);
    }
    
    
    //Energy
    
    public double EN(ImageAccess input)
    {
        // Sum of squared bin fractions: all counted pixels in one bin give 1, and an even spread
        // over k bins gives 1/k. An image with no positive pixel makes every fraction NaN.
        int [] counts = histogram(input);
        double [] h = normalizeHistogram(counts);
        
        double energy = 0;
        
        // Find sum of the energy.
        for (int i = 0; i < h.length; i++) 
        {
            energy += (h[i]*h[i]);
        }
        
        return energy;
    }
    
    //Normalize
    
    public void normalize(ImageAccess output, double min, double max)
    {
        double normMin;
        normMin = output.getMinimum();
        
        // Maps the image range linearly onto [min, max]. Pixels 10 to 30 mapped onto 0 to 1 give m
        // = 0.05, so 20 becomes 0.5. A constant image zeroes the divisor and every pixel becomes
        // NaN.
        double m = (max-min)/(output.getMaximum()-normMin);
        double x;
        
        for (int i=0; i<output.getWidth(); i++)
        {
            for(int j=0; j<output.getHeight(); j++)
            {
                x = min + (output.getPixel(i, j) - normMin)*(m);
                output.putPixel(i, j, x);
            }
        }
    }
    
    
    
    
    
    //////////////////////////////////////////////////////////
    ////////////////////Private Methods///////////////////////
    //////////////////////////////////////////////////////////
    
    
    ////////////////////////////////////////////////////Entropy/////////////////
    
    public double entropy(ImageAccess img)
    {
        double s = 0.0;
        int [] counts = histogram(img);
        double [] histogram = normalizeHistogram (counts);
        
        for(int i=0; i<histogram.length; i++)
        {
            // Empty bins are skipped because 0*log(0) would give NaN. Two bins holding half the
            // pixels each give ln 2, about 0.693.
            if(histogram[i] != 0.0)
            {
                s += (-1*histogram[i]) * Math.log(histogram[i]);
            }
        }
        return s;
    }
    

    private double[] normalizeHistogram (int h[])
    {
        double sum=0.0;
        int N = h.length;
        double[] p = new double[N];
        for (int i=0; i<N; i++)
            sum += h[i];
        for (int i=0; i<N; i++)
            p[i] = h[i] / sum;
        return p;
    }
        
    private double entropyC(ImageAccess img1, ImageAccess img2)
    {
            //Tests if the two images have the same size.
        if (img1.getWidth() != img2.getWidth())
        {
            System.out.println("Both images must have the same width");
        }

        if (img1.getHeight() != img2.getHeight())
        {
            System.out.println("Both images must have the same height");
        }

            //A hashmap to store the joined histogram
        int nx = img1.getWidth();
        // Width comes from img1 and height from img2, so with the mismatch only printed the loops
        // may read past one image's edge.
        int ny = img2.getHeight();
        HashMap <String, Integer> histog = new HashMap<String, Integer>();
        
            //build the joint histogram
        for (int i=0; i<nx; i++)
        {
            for(int j=0; j<ny; j++)
            {
                // The separator keeps pairs apart that would otherwise share digits: (1,23) gives
                // "1-23" and (12,3) gives "12-3". Values are truncated before keying.
                String key = (int)img1.getPixel(i, j) + "-" + (int)img2.getPixel(i, j);

                if(histog.containsKey(key) )
                {
                    int in = histog.get(key);
                    in++;
                    histog.put(key, in);
                }
                else
                {
                    histog.put(key,1);
                }
            }
        }
        
            //joint entropy
        Collection<Integer> values = histog.values();
        // Every pixel pair is counted, including zeros, so soma equals the number of pixels
        // visited.
        double soma = 0;

        for(Integer v : values)
        {
            soma += v;
        }
        
        double entropy = 0.0;
        for(Integer v : values)
        {
            if(v != 0.0)
            {
                // Four pixels whose pairs split 2, 1, 1 give fractions 0.5, 0.25, 0.25 and entropy
                // 1.5 ln 2, about 1.04.
                entropy += (-1*(v/soma)) * Math.log(v/soma);
            }
        }
        return entropy;
    }
    
    
    
    
    
    
    ////////////////////////////////////Pixel Adjustment////////////////////////
    
    private void nonNegativePixel ( ImageAccess img, ImageAccess testImg)
    {
        //Puts to '0' each pixel of img smaller than zero when 
        //in the position of testImg.
        int nx = img.getWidth();
        int ny = img.getHeight();
        
        for (int x=0; x<nx; x++)
        {
            for (int y=0; y<ny; y++)
            {
                // testImg decides and img is changed; both are walked over img's size.
                if (testImg.getPixel(x, y) < 0)
                {
                    img.putPixel(x, y, 0);
                }
            }
        }
    }
    
    private void nonZeroPixel (ImageAccess img, ImageAccess testImg)
    {
        //Puts to '0' each pixel of img smaller than 1e-10 when 
        //in the position of testImg.
        int nx = img.getWidth();
        int ny = img.getHeight();
        
        for (int x=0; x<nx; x++)
        {
            for (int y=0; y<ny; y++)
            {
                if (testImg.getPixel(x, y) < 1e-10)
                {
                    img.putPixel(x, y, 0);
                }
            }
        }
    }
    
    private void sv_sq2sigma2_sq (ImageAccess sv_sq, 
            ImageAccess sigma2_sq, ImageAccess sigma1_sq)
    {
        //Make the estimates of the local noise variance                      
        //equal to the distorted image variance wherever
        //the local variance of the reference image is zero
        int nx = sv_sq.getWidth();
        int ny = sv_sq.getHeight();
        
        for (int i=0; i<nx; i++)
        {
            for (int j=0; j<ny; j++)
            {
                if (sigma1_sq.getPixel(i, j) < 1e-10)
                {
                    sv_sq.putPixel(i, j, sigma2_sq.getPixel(i, j));
                }
            }
        }
    }
    
    private void sv_sq2g (ImageAccess sv_sq, ImageAccess sigma2_sq, ImageAccess g)
    {
        //Set the estimate of the local noise variance 
        //equal to the distorted_image variance wherever
        //the gain factor is negative.
        //sv_sq is the estimate of the noise variance.
        //sigma2_sq is the local variance of the distorted image.
        //g is the gain factor used to estimate the noise.
        int nx = sv_sq.getWidth();
        int ny = sv_sq.getHeight();
        
        for (int i=0; i<nx; i++)
        {
            for (int j=0; j<ny; j++)
            {
                if (g.getPixel(i, j)<0)
                {
                    sv_sq.putPixel(i, j, sigma2_sq.getPixel(i, j));
                }
            }
        }
    }
    
    private void nonZeroPixel2Minimum (ImageAccess img, ImageAccess testImg)
    {
        //Puts to '1e-10' each pixel of img smaller than 1e-10 when 
        //in the position of testImg.
        int nx = img.getWidth();
        int ny = img.getHeight();
        double eps = 1e-10;
        
        for (int x=0; x<nx; x++)
        {
            for (int y=0; y<ny; y++)
            {
                if (testImg.getPixel(x, y) <= eps)
                {
                    img.putPixel(x, y, eps);
                }
            }
        }
    }
    
    private double sumNum (ImageAccess g, ImageAccess sigma1_sq, 
            ImageAccess sv_sq, double sigma_nsq)
    {
        double sum = 0.0;
        int nx = g.getWidth();
        int ny = g.getHeight();
        
        for (int x=0; x<nx; x++)
        {
            for (int y=0; y<ny; y++)
            {
                // Each pixel adds log10(1 + g^2 * sigma1^2 / sigma_nsq). A zero sigma_nsq makes
                // the terms infinite.
                sum += Math.log10(1 + (Math.pow((g.getPixel(x, y)), 2) * 
                       ((sigma1_sq.getPixel(x, y)) / sigma_nsq)));
            }
        }
        
        return sum;
    }
    
    private double sumDen (ImageAccess sigma1_sq, double sigma_nsq)
    {   
        double sum = 0.0;
        int nx = sigma1_sq.getWidth();
        int ny = sigma1_sq.getHeight();
        
        for (int x=0; x<nx; x++)
        {
            for (int y=0; y<ny; y++)
            {
                // The same form without the gain: log10(1 + sigma1^2 / sigma_nsq) summed over all
                // pixels.
                sum += Math.log10(1 + (sigma1_sq.getPixel(x, y) / sigma_nsq));
            }
        }
        
        return sum;
    }

    private ImageAccess subSample (ImageAccess reference, int scale)
    {
        int nx = reference.getWidth();
        int ny = reference.getHeight();
        
        ImageAccess sample;
        
        // When both sides are odd the sample is half size, truncated, and the source is read every
        // 2*scale pixels: 7x7 gives 3x3. Otherwise the size is ((n+1)/2)*scale and the step is 2.
        if ((nx % 2 != 0) && (ny % 2 != 0))
        {
            sample = new ImageAccess(nx/2, ny/2);
            for (int x=0; x<nx; x+=(2*scale))
            {
                for (int y=0; y<ny; y+=(2*scale))
                {
                    sample.putPixel(x,y,reference.getPixel(x,y));
                }
            }
        }
        else
        {
            sample = new ImageAccess(((nx+1)/2)*scale,((ny+1)/2)*scale);
            for (int x=0; x<((nx+1)/2)*scale; x+=2)
            {
                for (int y=0; y<((ny+1)/2)*scale; y+=2)
                {
                    sample.putPixel(x,y,reference.getPixel(x,y));
                }
            }  
        }
        return sample;
    }
    
    
    //////////////////////////////////////////////////////////////////
    ////////////////////Auxiliar Methods//////////////////////////////
    //////////////////////////////////////////////////////////////////

    private int threshold_mean(int[] histogram) 
    {
        double tot = 0;
        double sum = 0;
 
        // Needs at least 256 bins. Two pixels at 10 and one at 40 give floor(60/3) = 20. An empty
        // histogram gives NaN, which the cast turns into 0.
        for (int i = 0; i < 256; i++) 
        {
            tot += histogram[i];
            sum += (double) i * histogram[i];
        }
 
        return (int) Math.floor(sum / tot);
    }
    
    private int threshold_intermodes(int histogram[]) 
    {
        double iHisto[] = new double[256];
        int iter = 0;
     
        for (int i = 0; i < 256; i++) 
        {
            iHisto[i] = histogram[i];
        }
     
        double tHisto[] = new double[256];
     
        // Smoothing repeats until exactly two strict local maxima remain.
        while (!bimodalTest(iHisto)) 
        {
            // smooth with a 3 point running mean filter
            for (int i = 1; i < 255; i++) 
            {
                tHisto[i] = (iHisto[i - 1] + iHisto[i] + iHisto[i + 1]) / 3;
            }
            
            // 0 and 255 (end points).
            tHisto[0] = (iHisto[0] + iHisto[1]) / 3; 
            tHisto[255] = (iHisto[254] + iHisto[255]) / 3;
            // The clone keeps iHisto and tHisto separate, so each pass reads only the previous
            // pass's values and not ones it has just written.
            iHisto = tHisto.clone();
            
            iter++;
            if (iter > 10000) 
            {
                System.out.println("Intermodes: threshold not found after 10000 iterations.");
                
                return -1;
            }
        }
     
        // The threshold is the mean between the two peaks.
        int tt = 0;
        // Sums the two peak positions and halves them: peaks at 60 and 180 give 120.
        for (int i = 1; i < 255; i++) 
        {
            if (iHisto[i - 1] < iHisto[i] && iHisto[i + 1] < iHisto[i]) 
            {
                tt += i;
            }
        }
        return (int) Math.floor(tt / 2.0);
    }
    
    private boolean bimodalTest(double y[]) 
    {
        int len = y.length;
        boolean b = false;
        int modes = 0;
     
        for (int k = 1; k < len - 1; k++) 
        {
            // Strict comparisons on both sides, so a peak with a flat top of two or more equal
            // bins is not counted. The early return stops at the third peak.
            if (y[k - 1] < y[k] && y[k + 1] < y[k]) 
            {
                modes++;
                if (modes > 2)
                {
                    return false;
                }
            }
        }
        if (modes == 2) 
        {
            b = true;
        }
        return b;
    }
    
    
    
    private int threshold_huang(int histogram[]) 
    {
        /* Determine the first non-zero bin */
        int threshold = -1;
        int first_bin = 0;
        int ih;
        for (ih = 0; ih < 256; ih++) 
        {
            if (histogram[ih] != 0) 
            {
                first_bin = ih;
                break;
            }
        }
        
        /* Determine the last non-zero bin */
        int last_bin = 255;
        for (ih = 255; ih >= first_bin; ih--) 
        {
            if (histogram[ih] != 0) 
            {
                last_bin = ih;
                break;
            }
        }
        // The divisor is the span of occupied bins. A histogram with a single occupied bin makes
        // it zero and term infinite.
        double term = 1.0 / (last_bin - first_bin);
        double mu_0[] = new double[256];
        double num_pix = 0.0;
        double sum_pix = 0.0;
        for (ih = first_bin; ih < 256; ih++) 
        {
            sum_pix += (double) ih * histogram[ih];
            num_pix += histogram[ih];
            // mu_0[ih] is the mean grey level of bins first_bin..ih, the background mean for a
            // threshold at ih.
            mu_0[ih] = sum_pix / num_pix;
        }
        double mu_1[] = new double[256];
        num_pix = 0.0;
        sum_pix = 0.0;
        for (ih = last_bin; ih > 0; ih--) 
        {
            sum_pix += (double) ih * histogram[ih];
            num_pix += histogram[ih];
            // Stored one slot lower, so mu_1[it] is the mean of bins it+1..last_bin, the
            // foreground mean for threshold it.
            mu_1[ih - 1] = sum_pix / num_pix;
        }
        double min_ent = Double.MAX_VALUE;

        for (int it = 0; it < 256; it++) 
        {
            double ent = 0.0; // entropy of the histogram

            for (ih = 0; ih <= it; ih++) 
            {
                //fuzzy membership of the background class
                double mu_x = 1.0 / (1.0 + term * Math.abs(ih - mu_0[it]));
                // Memberships near 0 or 1 add almost nothing, and skipping them avoids log(0).
                if (!((mu_x < 1e-06) || (mu_x > 0.999999))) 
                {
                    //Shannon entropy of the membership
                    ent += histogram[ih] * (-mu_x * Math.log(mu_x) - (1.0 - mu_x) * Math.log(1.0 - mu_x));
                }
            }

            for (ih = it + 1; ih < 256; ih++) 
            {
                //fuzzy membership of the foreground class
                double mu_x = 1.0 / (1.0 + term * Math.abs(ih - mu_1[it]));
                if (!((mu_x < 1e-06) || (mu_x > 0.999999))) 
                {
                    //Shannon entropy of the membership
                    ent += histogram[ih] * (-mu_x * Math.log(mu_x) - (1.0 - mu_x) * Math.log(1.0 - mu_x));
                }
            }

            // Strictly less, so among equal entropies the lowest threshold is kept.
            if (ent < min_ent) 
            {
                min_ent = ent;
                threshold = it;
            }
        }
        return threshold;
    }
    
    
    private int threshold_otsu (int[] histogram) 
    {
        int kStar = 0;// value of k at the maximum
        double L = 256; // total number of grey levels
        double N = 0;
        double S = 0;
     
        for (int k = 0; k < L; k++) 
        {
            S += (double) k * histogram[k];	// Total histogram intensity
            N += histogram[k];	// Total number of data points
        }
     
        double Sk = 0;  // cumulative sum
        double N1 = histogram[0]; // number of points in class 1
        double BCV = 0;
        double BCVmax = 0;
     
        for (int k = 1; k < L - 1; k++) 
        {
            Sk += (double) k * histogram[k];
            N1 += histogram[k];
     
            // Zero when either class is empty; that case is set to 0 below instead of dividing.
            double denom = N1 * (N - N1); // Maximum value of denom is (N^2)/4
     
            if (denom != 0) 
            {
                double num = (N1 / N) * S - Sk;
                // (N1/N*S - Sk)^2 / (N1*(N-N1)) is the between-class variance up to a constant
                // factor, so its largest value still marks Otsu's threshold.
                BCV = (num * num) / denom;
            } else 
            {
                BCV = 0;
            }
         
            // Find the max
            if (BCV >= BCVmax) 
            {
                BCVmax = BCV;
                kStar = k;
            }
        }
     
        return kStar;
    }
    
    private int threshold_percentile (int [] histogram)
    {
        int threshold = -1;
        double ptile = 0.5;

        int numBins = 256;
        double total = 0;
        double temp = 1.0;
        double [] avec = new double[numBins];
        
        for (int i=0;i<numBins;i++)
        {
            avec[i]=0.0;
        }

        total = partialSum (histogram,255);
        
        for (int i=0;i<numBins;i++) 
        {
            // Each bin's cumulative fraction is compared with 0.5. Pixels at 10, 20, 30, 40 reach
            // 0.25 at bin 10 and 0.5 at bin 20, so 20 is chosen. An empty histogram gives NaN,
            // every comparison fails, and -1 is returned.
            avec[i] = Math.abs((partialSum (histogram,i)/total)-ptile);
             
            if (avec[i]<temp) 
            {
                temp = avec[i];
                threshold = i;
            }
        }

        return threshold; 
    }
    
    private double partialSum (int[] y, int j) 
    {
        double x = 0;
     
        // Inclusive of index j, so partialSum(h, 255) is the whole 256-bin total.
        for (int i = 0; i <= j; i++) 
        {
            x += y[i];
        }
        
        return x;
    }

  
}

package csim.statistic;

import csim.misc.ImageAccess;

import java.util.Arrays;

/**
 * This is a disorganized list of methods relative to statistical procedures. 
 */


public class BasicStatistics {

	public static double distance(double[] data1, double[] data2){
		double dist = 0.0;
		for(int i=0; i<data1.length; i++){
			double diff = data1[i]-data2[i];
			dist += diff*diff;
		}
		// This is the mean squared difference, without a square root. data2 must be at least as
		// long as data1.
		return dist/data1.length;
	}

	public static double mean(double [] array) {
		double sum=0.0;
		for (int i = 0; i < array.length; i++)
			sum=sum+array[i];
		return sum/array.length;
	}


	/**
	 * Median of the array. The given array is sorted in place.
	 * @param array 
	 * @return median
	 */
	public static double median(double [] array){
		int n = array.length;
		double median = 0.0;


		Arrays.sort(array);

		if( (n % 2) != 0 ){ // its odd
			median = array[ (n/2) ];				
		}
		else{
			// For even n this averages indices n/2 and n/2-1. For example, n = 4 averages array[2]
			// and array[1].
			median =  (array[ (n+1)/2 ] + array[ (n-1)/2 ])/2.0;
		}

		return median;




	}

	/**
	 * Discriminates invalid NaN values. 
	 * @param array
	 * @return mean without NaN elements.
	 */
	public static double meanDiscardNaN(double [] array) {
		double sum=0.0;
		int nValidElements=array.length;

		for (int i = 0; i < array.length; i++){
			if (Double.isNaN(array[i])){
				nValidElements--;

			}
			else sum=sum+array[i];
		}
		System.out.println("Num. of Valid Elements: " +nValidElements);
		// If every element is NaN, this is 0/0 and returns NaN.
		return sum/nValidElements;
	}


	/**
	 * Discard NaN elements in mean calculation. 
	 * @param array
	 * @return mean without NaN elements.
	 */
	public static double meanDiscardNaN(double [][] array) {
		double sum=0.0;
		// Assumes a rectangular array, because every row is counted with the length of row 0.
		int nValidElements=array.length*array[0].length;

		for (int i = 0; i < array.length; i++){
			for(int j=0;j<array[0].length;j++){
				if (Double.isNaN(array[i][j])){
					nValidElements--;				
				}
				else sum=sum+array[i][j];
			}			
		}

		return sum/nValidElements;
	}

	public static double min(double[] signal) {
		// An empty signal returns Double.MAX_VALUE.
		double min=Double.MAX_VALUE;
		for (int i = 0; i < signal.length; i++) {
			if (signal[i] < min)
				min = signal[i];
		}
		return min;
	}

	public static double max(double[] signal) {
		double max=-Double.MAX_VALUE;
		for (int i = 0; i < signal.length; i++) {
			if (signal[i] > max)
				max = signal[i];
		}
		return max;
	}

	public static int max(int[] signal) {
		int max=-Integer.MAX_VALUE;
		for (int i = 0; i < signal.length; i++) {
			if (signal[i] > max)
				max = signal[i];
		}
		return max;
	}


	/**
	 * Calculate the standard deviation of a time series
	 * @param serie : array containing x,y points of a time series
	 * @return standard deviation
	 */
	public static double SD(double [] serie){
		double sd =0.0;
		double mean = mean(serie); 

		for(int i=0;i<serie.length;i++)
			sd += (serie[i]-mean)*(serie[i]-mean);

		// Divides by n, which gives the population standard deviation. std() and variance() below
		// divide by n-1.
		return Math.sqrt(sd/(serie.length));
	}

	public static double SDDiscardNaN(double [] serie){
		double sd =0.0;
		double mean = meanDiscardNaN(serie); 
		int nValidElements=serie.length;

		for(int i=0;i<serie.length;i++)
			if (Double.isNaN(serie[i])){
				nValidElements--;
			}
			else sd += (serie[i]-mean)*(serie[i]-mean);

		return Math.sqrt(sd/(nValidElements));
	}

	/**
	 * Calculate RMS successive differences
	 * @param serie : time series array
	 * @return RMSSD value
	 */
	public static double RMSSD(double [] serie) {
		double squareSum = 0;

		for(int i=0; i<serie.length-1; i++)
			squareSum	+= (serie[i]-serie[i+1])*(serie[i]-serie[i+1]);

		return Math.sqrt(squareSum/(serie.length-1));
	}

	//Histogram
	public static int [] histogram(double [] signal, double resolution){

		double min = min(signal); 
		double max = max(signal);			

		// At least one bin, which takes every value when the range is below the resolution.
		int size = Math.max(1, (int) Math.floor((max-min)/resolution));
		int[] hist = new int[size];		

		for (int i = 0; i < signal.length; i++) {
			// Scales by size-1, so the maximum lands in the last bin. For example, min 0, max 10
			// and resolution 1 give 10 bins: value 10 goes to bin 9 and value 5 to bin 4.
			int index =  (int)((size-1)*(signal[i]-min)/(max - min));
			hist[index]++;
		}

		return hist;
	}	


	public static int [] histogram(ImageAccess img, double resolution){

		double min = img.getMinimum(); 
		double max = img.getMaximum();
		double signal[] = img.getPixels();

		// At least one bin, which takes every value when the range is below the resolution.
		int size = Math.max(1, (int) Math.floor((max-min)/resolution));
		int[] hist = new int[size];		

		for (int i = 0; i < signal.length; i++) {
			int index =  (int)((size-1)*(signal[i]-min)/(max - min));
			hist[index]++;
		}

		return hist;
	}	

	//Mean of pixels

	public static double mean(ImageAccess img){

		double mean=0.0; double N=img.getWidth()*img.getHeight();

		for(int i=0; i<img.getWidth(); ++i)
			for(int j=0; j<img.getHeight(); ++j){
				mean += img.getPixel(i, j);				
			}
		return mean/N;
	}

	//Median of pixels
	public static double median(ImageAccess img){
		int n = img.getWidth()*img.getHeight();
		double [] pixels = img.getPixels();
		double median = 0.0;


		Arrays.sort(pixels);

		if( (pixels.length % 2) != 0 ){ // its odd
			median = pixels[ (n/2) ];				
		}
		else{
			median =  (pixels[ (n+1)/2 ] + pixels[ (n-1)/2 ])/2.0;
		}

		return median;
	}	

	//Absolute value of image 

	public static ImageAccess abs(ImageAccess imgA, ImageAccess imgB){
		ImageAccess aux = new ImageAccess(imgA.getWidth(),imgA.getHeight());
		double abs=0.0;

		for(int i=0; i<aux.getWidth(); ++i)
			for(int j=0; j<aux.getHeight(); ++j){
				// Takes the per-pixel magnitude of the two images. For example, 3 and 4 give 5.
				abs = Math.sqrt(imgA.getPixel(i, j)*imgA.getPixel(i, j) + imgB.getPixel(i, j)*imgB.getPixel(i, j));
				aux.putPixel(i, j, abs );
			}
		return aux;
	}	

	/**
	 * Overwrites img in place.
	 */
	public static void abs(ImageAccess img){

		for(int i=0; i<img.getWidth(); ++i)
			for(int j=0; j<img.getHeight(); ++j){		
				img.putPixel(i, j, Math.abs(img.getPixel(i, j)));
			}
	}	

	//Standard deviation of pixels
	public static double std(ImageAccess img){
		double std=0.0; 
		double meanImg = mean(img);
		double M = img.getWidth()*img.getHeight()-1;

		for(int i=0; i<img.getWidth(); ++i)
			for(int j=0; j<img.getHeight(); ++j){
				std += Math.pow(img.getPixel(i, j)-meanImg, 2);
			}
		std/=M;

		return Math.sqrt(std);
	}	

	//Variance of pixels
	public static double variance(ImageAccess img){
		double variance=0.0; 
		double meanImg = mean(img);
		double M = img.getWidth()*img.getHeight()-1;

		for(int i=0; i<img.getWidth(); ++i)
			for(int j=0; j<img.getHeight(); ++j){
				variance += Math.pow(img.getPixel(i, j)-meanImg, 2);				
			}

		variance /=M;

		return variance;
	}	

	//Covariance of pixels 
	public static double covariance(ImageAccess img1, ImageAccess img2){
		if(img1.getWidth()*img1.getHeight()!=img2.getWidth()*img2.getHeight()){
			// A size mismatch is only reported, and the computation still proceeds over img1's
			// dimensions.
			System.out.println("Both images must have the same width and height!");
		}
		double covariance=0.0,mean1=mean(img1),mean2=mean(img2);
		double M = img1.getWidth()*img1.getHeight();

		for(int i=0; i<img1.getWidth(); ++i)
			for(int j=0; j<img1.getHeight(); ++j){		
				covariance += (img1.getPixel(i, j)-mean1)*(img2.getPixel(i, j)-mean2);
			}


		// Divides by the pixel count, unlike variance(), which divides by count minus one.
		covariance/=M;

		return covariance;
	}	

	// Convert from dB scale to decimal scale.
	public static double dBToDecimal(double dBValue){
		// (10^x)^0.1 equals 10^(x/10). For example, 20 dB gives 100.
		return Math.pow(Math.pow(10,dBValue),0.1);

	}

	// Convert from decimal scale to dB scale (logarithmic).
	public static double decimalTodB(double decimal){
		// Inverse of dBToDecimal: 100 gives 20.
		return 10*Math.log10(decimal);

	}

}

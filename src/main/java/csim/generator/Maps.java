/*
 * Builds number sequences by repeatedly applying one of several one-dimensional maps, returning an
 * array of length n whose first element is the seed. Each map has a full method plus shorter
 * overloads that fill in a default parameter and seed, then delegate to it. Every loop calls
 * Thread.sleep(0) once per step, so an interrupted caller gets InterruptedException.
 */
package csim.generator;

public class Maps {	
	
	public static double[] logistic(int n, double a, double x0) throws InterruptedException {
		// n must be at least 1, because n = 0 fails when writing x[0].
		double x[] = new double[n];
		x[0] = x0;
		for (int i = 1; i < n; i++) {
			Thread.sleep(0);
			x[i] = a * x[i-1] * (1 - x[i-1]);
			// A zero would make every later term zero, so it is raised to Double.MIN_VALUE to let
			// the orbit move away. For example, a = 4 and x0 = 0.5 give 1, then 0.
			if (x[i] == 0)
				x[i] += Double.MIN_VALUE;
		}
		return x;
	}
	
	public static double[] logistic(int n, double a) throws InterruptedException {
		double x0 = 0.1;
		return logistic(n, a, x0);
	}
	
	public static double[] logistic(int n) throws InterruptedException {
		double a = 4.0;
		return logistic(n, a);
	}

	public static double[] henon(int n, double a, double b, double x0, double y0) throws InterruptedException {
		double x[] = new double[n];
		double y[] = new double[n];
		x[0] = x0; 
		y[0] = y0;

		for (int i = 1; i < n; i++) {
			Thread.sleep(0);
			x[i] = y[i-1] + 1.0 -a * x[i-1] * x[i-1];
			y[i] = b * x[i-1];
		}
		// Only the x sequence is returned; y exists just to feed the next step.
		return x;
	}

	public static double[] henon(int n, double a, double b) throws InterruptedException {
		double x0 = 0.1;
		double y0 = 0.1;
		return henon(n,a,b,x0,y0);
	}

	public static double[] henon(int n) throws InterruptedException {
		double a = 1.4;
		double b = 0.3;
		return henon(n,a,b);
	}
	
	public static double[] quadratic(int n, double c, double x0) throws InterruptedException {
		double x[] = new double[n];
		x[0] = x0;
		for (int i = 1; i < n; i++) {
			Thread.sleep(0);
			x[i] = c - x[i-1] * x[i-1];
		}
		return x;
	}
	
	public static double[] quadratic(int n, double c) throws InterruptedException {
		double x0 = 0.1;
		return quadratic(n, c, x0);
	}

	public static double[] quadratic(int n) throws InterruptedException {
		double c = 1.95;
		return quadratic(n, c);
	}

	public static double[] cubic(int n, double a, double x0) throws InterruptedException {
		double x[] = new double[n];
		x[0] = x0;
		for (int i = 1; i < n; i++) {
			Thread.sleep(0);
			x[i] = a * x[i-1] * (1 - x[i-1] * x[i-1]);
		}
		return x;
	}

	public static double[] cubic(int n, double a) throws InterruptedException {
		double x0 = 0.1;
		return cubic(n, a, x0);
	}

	public static double[] cubic(int n) throws InterruptedException {
		double a = 3.0;
		return cubic(n, a);
	}

	public static double[] spence(int n, double x0) throws InterruptedException {
		double x[] = new double[n];
		x[0] = x0;
		for (int i = 1; i < n; i++) {
			Thread.sleep(0);
			// A zero term gives log 0 = -infinity and then infinity. A negative seed gives NaN,
			// which stays NaN from then on.
			x[i] = Math.abs(Math.log(x[i-1]));
		}
		return x;
	}

	public static double[] spence(int n) throws InterruptedException {
		double x0 = 0.5;
		return spence(n, x0);
	}
}

package csim.misc;

import ij.process.ByteProcessor;

/**
 * A grey image of double values, nx columns by ny rows. A coordinate outside
 * the image reads 0, and a write there is ignored.
 */
public class ImageAccess {

  private int nx;
  private int ny;
  private double[] pixels;

  /**
   * Creates an image whose pixels are all 0.
   * @param nx width (number of columns)
   * @param ny height (number of rows)
   */
  public ImageAccess(int nx, int ny) {
    this.nx = nx;
    this.ny = ny;
    this.pixels = new double[nx * ny];
  }

  /**
   * @return the width (number of columns)
   */
  public int getWidth() {
    return nx;
  }

  /**
   * @return the height (number of rows)
   */
  public int getHeight() {
    return ny;
  }

  /**
   * @param x column
   * @param y row
   * @return the pixel at (x, y), or 0 outside the image
   */
  public double getPixel(int x, int y) {
    if (x < 0 || x >= nx || y < 0 || y >= ny) {
      return 0.0;
    }
    return pixels[y * nx + x];
  }

  /**
   * Sets the pixel at (x, y); outside the image nothing changes.
   * @param x column
   * @param y row
   * @param value new value
   */
  public void putPixel(int x, int y, double value) {
    if (x >= 0 && x < nx && y >= 0 && y < ny) {
      pixels[y * nx + x] = value;
    }
  }

  /**
   * @return a copy of all pixels, row after row
   */
  public double[] getPixels() {
    return pixels.clone();
  }

  /**
   * @return the smallest pixel value
   */
  public double getMinimum() {
    double min = Double.MAX_VALUE;
    for (double p : pixels) {
      min = Math.min(min, p);
    }
    return min;
  }

  /**
   * @return the largest pixel value
   */
  public double getMaximum() {
    double max = -Double.MAX_VALUE;
    for (double p : pixels) {
      max = Math.max(max, p);
    }
    return max;
  }

  /**
   * @return the mean of the pixels
   */
  public double getMean() {
    double sum = 0.0;
    for (double p : pixels) {
      sum += p;
    }
    return sum / pixels.length;
  }

  /**
   * @return an independent copy of this image
   */
  public ImageAccess duplicate() {
    ImageAccess copy = new ImageAccess(nx, ny);
    copy.pixels = pixels.clone();
    return copy;
  }

  /**
   * Makes this image a - b, pixel by pixel.
   * @param a minuend
   * @param b subtrahend
   */
  public void subtract(ImageAccess a, ImageAccess b) {
    for (int y = 0; y < ny; y++) {
      for (int x = 0; x < nx; x++) {
        putPixel(x, y, a.getPixel(x, y) - b.getPixel(x, y));
      }
    }
  }

  /**
   * Raises each pixel to the power e, in place.
   * @param e exponent
   */
  public void pow(double e) {
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = Math.pow(pixels[i], e);
    }
  }

  /**
   * Adds c to each pixel, in place.
   * @param c constant
   */
  public void add(double c) {
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] += c;
    }
  }

  /**
   * @return an 8-bit ImageJ processor of the same size, each pixel rounded
   *   and clamped to 0..255, with no rescaling
   */
  public ByteProcessor createByteProcessor() {
    ByteProcessor bp = new ByteProcessor(nx, ny);
    for (int y = 0; y < ny; y++) {
      for (int x = 0; x < nx; x++) {
        long v = Math.round(getPixel(x, y));
        bp.set(x, y, (int) Math.max(0, Math.min(255, v)));
      }
    }
    return bp;
  }
}

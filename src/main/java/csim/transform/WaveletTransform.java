package csim.transform;

/**
 * This class implements a set of static methods that performs the 
 * Packet, Discrete and Fast Wavelet transforms for 1D and 2D data sets.
 */
public class WaveletTransform {

  /**
   * Test method of this class.
   * @param args command-line parameters
   */
  public static void main(String[] args) {
    // Demo: two packet levels of a 4-sample signal with the Haar filter.
    double[] h = MotherWavelets.haar;
    double[] sig = { 1, 6, -8, 12 };
    int nivel = 2;
    double[] tw = WaveletTransform.waveletPacketTransform(sig, nivel, h);

    System.out.println("\n\nSinal:");
    for (int i = 0; i < sig.length; i++)
      System.out.print(" " + sig[i]);
    System.out.println("\n\nDWT:");
    for (int i = 0; i < sig.length; i++) {
      System.out.print(" " + tw[i]);
    }
  }

  /**
   * Performs the Discrete Wavelet Transform of f, considering n levels of
   * approximation.<br>
   * 
   * @param f signal to be transformed (length must be a power of 2)
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the DWT coeficients
   */
  public static double[] waveletTransform(double[] f, int nivel, double[] h) {
    int i;
    // The transform works on a copy, so f is not changed. Length should be a power of 2 so every
    // level halves evenly.
    double[] result = new double[f.length];

    for (i = 0; i < result.length; i++)
      result[i] = f[i];

    waveletTransformCore(result, 0, result.length, nivel, 'n', h);
    return result;
  }
  
  /**
   * Performs the Inverse Discrete Wavelet Transform of f, considering n levels
   * of approximation (Fast Wavelet Transform method).<br>
   * 
   * @param f GWT coeficients
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the inverse DWT of f
   */
  public static double[] inverseWaveletTransform(double[] f, int nivel, double[] h) {
    int i;
    double[] result = new double[f.length];

    for (i = 0; i < result.length; i++)
      result[i] = f[i];

    inverseWaveletTransformCore(result, 0, result.length, nivel, 'n', h);
    return result;
  }

  /**
   * Performs the 2D Discrete Wavelet Transform (DWT) of f, considering n levels
   * of approximation (Fast Wavelet Transform method).<br>
   * 
   * @param f signal to be transformed, with matrix dimensions given by power of
   *          2
   * @param nivel number of approximation levels so long as
   *   log2(fds/matrixStep) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the DWT coeficients of f
   */
  public static double[][] waveletTransform(double[][] f, int nivel, double[] h) {
    int i, j;
    double[][] result = new double[f.length][f[0].length];

    for (i = 0; i < result.length; i++) {
      for (j = 0; j < result[0].length; j++) {
        result[i][j] = f[i][j];
      }
    }
    // Runs nivel levels on the whole matrix, each halving both dimensions.
    waveletTransformCore(result, 0, 0, result.length, result[0].length,nivel, 'n', 'n', h);

    return result;
  }

  /**
   * Performs the 2D Inverse Discrete Wavelet Transform of f, considering n
   * levels of approximation (Fast Wavelet Transform method).<br>
   * 
   * @param f GWT coeficients, with matrix dimensions given by power of 2
   * @param nivel number of approximation levels so long as
   *   log2(fds/matrixStep) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the inverse DWT of f
   */
  public static double[][] inverseWaveletTransform(double[][] f, int nivel, 
      double[] h) {
    int i, j;
    double[][] result = new double[f.length][f[0].length];

    for (i = 0; i < result.length; i++) {
      for (j = 0; j < result[0].length; j++) {
        result[i][j] = f[i][j];
      }
    }
    inverseWaveletTransformCore(result, 0, 0, result.length, 
        result[0].length, nivel, 'n', 'n', h);
    return result;
  }
  
  /**
   * Performs the Wavelet Packet Transform of f, considering n levels of
   * approximation.<br>
   * 
   * @param f signal to be transformed, with matrix dimensions given by power of
   *          2
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the DWT coeficients
   */
  public static double[] waveletPacketTransform(double[] f, int nivel, double[] h) {
    int i, k, j;
    
    double[] result = new double[f.length];
    for (i = 0; i < f.length; i++) {
      result[i] = f[i];
    }
    // calculo proprio
    for (k = 1; k <= nivel; k++) {
      int inicio = 0;
      int comprimento;
      // Level k splits the signal into 2^(k-1) blocks of length/2^(k-1) and transforms each block
      // once. For length 8, level 2 gives blocks [0,4) and [4,8).
      comprimento = (int) (result.length / Math.pow(2, k - 1));
      for (j = 0; j < Math.pow(2, k - 1); j++) {
        // Odd-numbered blocks use 'i' order, which puts detail before approximation in that block.
        if (j % 2 == 0) {
          waveletTransformCore(result, inicio, comprimento, 1, 'n', h);
        }
        else {
          waveletTransformCore(result, inicio, comprimento, 1, 'i', h);
        }
        inicio += comprimento;
      }
    }
    return result;
  }
  
  /**
   * Performs the Inverse Wavelet Packet Transform of f, considering n levels of
   * approximation.<br>
   * 
   * @param f GWT coeficients, with matrix dimensions given by power of 2
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the GWT coeficients of f
   */
  public static double[] inverseWaveletPacketTransform (double[] f, int nivel, 
      double[] h) {
    int i, k, j;
    
    double[] result = new double[f.length];
    for (i = 0; i < f.length; i++) {
      result[i] = f[i];
    }
    // calculo proprio
    for (k=nivel; k >= 1; k--) {
      int inicio = 0;
      int comprimento;
      comprimento = (int) (result.length / Math.pow(2, k-1));
      for (j = 0; j < Math.pow(2, k-1); j++) {
        if (j%2 ==0)
          inverseWaveletTransformCore (result, inicio, comprimento, 1, 'n', h);
        else
          inverseWaveletTransformCore (result, inicio, comprimento, 1, 'i', h);
        inicio += comprimento;
      }
    }
    return result;
  }
  
  /**
   * Performs the 2D Wavelet Packet Transform of f, considering n levels of
   * approximation.<br>
   * 
   * @param f signal to be transformed, with matrix dimensions given by power of 
   *          2
   * @param nivel number of approximation levels so long as
   *   log2(fds/matrixStep) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the DWT coeficients
   */
  public static double[][] waveletPacketTransform (double[][] f, int nivel, 
      double[] h) {
    int i, k, j;
    int inicio_da_linha, inicio_da_coluna;
    int comprimento_da_linha, comprimento_da_coluna;
    int n=f.length;
    int m= f[0].length;
    double[][] result = new double[n][m];
    
    for (i=0; i<n; i++)
      for (j=0; j<m; j++) {
        result[i][j] = f[i][j];
      }
    
    for (k=1; k<=nivel; k++) {
      inicio_da_linha=0;
      inicio_da_coluna=0;
      // A block spans comprimento_da_linha lines and comprimento_da_coluna columns, the order in
      // which the core takes them.
      comprimento_da_linha=(int)(n / Math.pow(2, k-1));
      comprimento_da_coluna=(int)(m / Math.pow(2, k-1));
      // Same block scheme in two dimensions: the block parity along each axis picks the order for
      // that axis.
      for (i=0; i < Math.pow(2, k-1); i++) {
        inicio_da_coluna=0;
        for (j=0; j < Math.pow(2, k-1); j++) {
          if (i%2 == 0 && j%2 == 0) {
            waveletTransformCore(result, inicio_da_linha, inicio_da_coluna, 
                comprimento_da_linha, comprimento_da_coluna, 1, 'n', 'n', h);
          }
          else if (i%2 == 0 && j%2 != 0) {
            waveletTransformCore(result, inicio_da_linha, inicio_da_coluna, 
                comprimento_da_linha, comprimento_da_coluna, 1, 'i', 'n', h);
          }
          else if (i%2 != 0 && j%2 == 0) {
            waveletTransformCore(result, inicio_da_linha, inicio_da_coluna, 
                comprimento_da_linha, comprimento_da_coluna, 1, 'n', 'i', h);
          }
          else {
            waveletTransformCore(result, inicio_da_linha, inicio_da_coluna, 
                comprimento_da_linha, comprimento_da_coluna, 1, 'i', 'i', h);
          }
          inicio_da_coluna += comprimento_da_coluna;
        }
        inicio_da_linha += comprimento_da_linha;
      }
    }
    return result;
  }
  
  /**
   * Performs the 2D Inverse Wavelet Packet Transform of f, considering n levels
   * of approximation.<br>
   * 
   * @param f GWT coeficients, with matrix dimensions given by power of 2
   * @param nivel number of approximation levels so long as
   *   log2(fds/matrixStep) > nivel
   * @param h short sequence that represents the mother wavelet
   * @return return an array with the DWT coeficients
   */
  public static double[][] inverseWaveletPacketTransform (double[][] f, int nivel, 
      double[] h) {
    int i, k, j;
    int inicio_da_linha, inicio_da_coluna;
    int comprimento_da_linha, comprimento_da_coluna;
    int n=f.length;
    int m= f[0].length;
    double[][] result = new double[n][m];
    
    for (i=0; i<n; i++)
      for (j=0; j<m; j++) {
        result[i][j] = f[i][j];
      }
    
    for (k=nivel; k>=1; k--) {
      inicio_da_linha=0;
      inicio_da_coluna=0;
      // A block spans comprimento_da_linha lines and comprimento_da_coluna columns, the order in
      // which the core takes them.
      comprimento_da_linha=(int)(n / Math.pow(2, k-1));
      comprimento_da_coluna=(int)(m / Math.pow(2, k-1));
      for (i=0; i < Math.pow(2, k-1); i++) {
        inicio_da_coluna=0;
        for (j=0; j < Math.pow(2, k-1); j++) {
          if (i%2 == 0 && j%2 == 0) {
            inverseWaveletTransformCore (result, inicio_da_linha, 
                inicio_da_coluna, comprimento_da_linha, comprimento_da_coluna,
                1, 'n', 'n', h);
          }
          else if (i%2 == 0 && j%2 != 0) {
            inverseWaveletTransformCore (result, inicio_da_linha, 
                inicio_da_coluna, comprimento_da_linha, comprimento_da_coluna,
                1, 'i', 'n', h);
          }
          else if (i%2 != 0 && j%2 == 0) {
            inverseWaveletTransformCore (result, inicio_da_linha, 
                inicio_da_coluna, comprimento_da_linha, comprimento_da_coluna,
                1, 'n', 'i', h);
          }
          else {
            inverseWaveletTransformCore (result, inicio_da_linha, 
                inicio_da_coluna, comprimento_da_linha, comprimento_da_coluna,
                1, 'i', 'i', h);
          }
          inicio_da_coluna += comprimento_da_coluna;
        }
        inicio_da_linha += comprimento_da_linha;
      }
    }
    return result;
  }
  
  /**
   * Performs the recursive Wavelet Transform of 1D signal f[], from position
   * inicio to inicio+n, following order ordem up to nivel levels of
   * approximation. (1D DWT/PWT).<br>
   * 
   * @param f signal to be transformed
   * @param inicio initial position
   * @param n length to be transformed
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param ordem wavelet order, must be n (normal) or i (inverse)
   * @param h short sequence that represents the mother wavelet
   */
  private static void waveletTransformCore(double[] f, int inicio, int n, 
      int nivel, char ordem, double[] h) {
    int i, j, k;

    int ch = h.length;
    double[] g = new double[ch];
    for (i = 0; i < ch; i++) {
      // g is h reversed with odd positions negated: h = {a, b} gives g = {b, -a}.
      g[i] = h[ch - i - 1];
      if (i % 2 != 0)
        g[i] *= -1;
    }
    int cg = ch;
    j = 0;
    // t receives n/2 approximation and n/2 detail coefficients, so n must be even.
    double[] t = new double[n];

    // 'n' stores approximation in the first half and detail in the second; 'i' swaps the halves.
    if (ordem == 'n') {
      // calculo dos coeficientes de aproximacao
      for (i = inicio; i < inicio + n; i += 2) {
        t[j] = 0;
        for (k = 0; k < ch; k++) {
          // Indices wrap within the segment [inicio, inicio+n), so filters longer than 2 read
          // circularly.
          int index = ((i - inicio + k) % n) + inicio;
          t[j] += f[index] * h[k];
        }
        j++;
      }
      // calculo dos coeficientes de detalhe
      for (i = inicio; i < inicio + n; i += 2) {
        t[j] = 0;
        for (k = 0; k < cg; k++) {
          int index = ((i - inicio + k) % n) + inicio;
          t[j] += f[index] * g[k];
        }
        j++;
      }
    } else {
      // calculo dos coeficientes de detalhe
      for (i = inicio; i < inicio + n; i += 2) {
        t[j] = 0;
        for (k = 0; k < cg; k++) {
          int index = ((i - inicio + k) % n) + inicio;
          t[j] += f[index] * g[k];
        }
        j++;
      }
      // calculo dos coeficientes de aproximacao
      for (i = inicio; i < inicio + n; i += 2) {
        t[j] = 0;
        for (k = 0; k < ch; k++) {
          int index = ((i - inicio + k) % n) + inicio;
          t[j] += f[index] * h[k];
        }
        j++;
      }
    }
    for (i = 0; i < n; i++)
      f[i + inicio] = t[i];

    nivel--;
    n = n / 2;
    t = null;

    // The next level starts at index 0 with half the length. It therefore reaches the
    // approximation half only when inicio is 0 and ordem is 'n'. Packet and 2D callers pass nivel
    // 1.
    if (nivel > 0)
      waveletTransformCore(f, 0, n, nivel, ordem, h);
  }

  /**
   * Performs the inverse recursive Wavelet Transform of 1D signal f[], from
   * position inicio to inicio+n, following order ordem up to nivel levels of
   * approximation. (1D IDWT).<br>
   * 
   * @param f signal to be transformed
   * @param inicio initial position
   * @param n length to be transformed
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param ordem wavelet order, must be n (normal) or i (inverse)
   * @param h short sequence that represents the mother wavelet
   */
  private static void inverseWaveletTransformCore(double[] f, int inicio,
      int n, int nivel, char ordem, double[] h) {
	int i;

	int ch = h.length;
    double[] g = new double[ch];
    for (i = 0; i < ch; i++) {
      g[i] = h[ch - i - 1];
      if (i % 2 != 0)
        g[i] *= -1;
    }
	
    /*
     * Determinacao da sequencia suficiente para recompor o primeiro passo da DWT
     * inversa.
     */
	double[] sfi = new double[ch];
    // sfi and wfi interleave taps of h and g and produce the even and odd output of each pair. ch
    // must be even.
    int csfi = ch;
	for (i = 0; i < ch; i+=2)
	  sfi[i] = h[ch - 2 - i];

    for (i = 0; i < ch; i+=2)
      sfi[i+1] = g[ch - 2 - i];

    /*
     * Determinacao do segundo passo da DWT inversa.
     */
    double[] wfi = new double[csfi];
    for (i = 0; i < ch; i+=2)
      wfi[i] = h[ch - 1 - i];

    for (i = 0; i < ch; i+=2)
      wfi[i+1] = g[ch - 1 - i];

    /*
     * copia dos dados do vetor para o sub-sinal (pelo fato do vetor poder ter
     * sido entrelacado).
     */
    int comprimento_do_subsinal = 2 * (int)(n / Math.pow(2, nivel));
    double[] subsinal = new double[comprimento_do_subsinal];

    // Interleaves approximation and detail as {a0, d0, a1, d1}. With 'i', approximation is read
    // from the second half, matching the forward 'i' layout.
    if (ordem=='n') {
      for (i=0; i < comprimento_do_subsinal; i+=2) {
        subsinal[i] = f[(i/2) + inicio];
        subsinal[i+1] = f[(i/2) + inicio + (comprimento_do_subsinal/2)];
      }
    }
    else {
      for (i=0; i < comprimento_do_subsinal; i+=2) {
        subsinal[i] = f[(i/2) + inicio + (comprimento_do_subsinal/2)];
        subsinal[i+1] = f[(i/2) + inicio];
      }
    }
    
    /*
     * desentrelacamento do vetor (o limite superior do for e inferior do start  
     * eh dado pelo comprimento_do_subsinal).
     */
    int start;
      
    // start aligns the circular window with the filter length. Length 4 with ch 2 gives 4 (0 mod
    // 4), and equal lengths give 2. If the sub-signal is shorter, the smallest power of 2 not
    // below ch is used, e.g. ch 4 with length 2 gives 2.
    if (comprimento_do_subsinal >= csfi) {
      if (comprimento_do_subsinal - csfi > 0)
        start = comprimento_do_subsinal - csfi + 2;
      else
        start = -(comprimento_do_subsinal - csfi) + 2;
    }
    else {
      int comprimento_matricial_do_sinal = 2;
      while (comprimento_matricial_do_sinal < csfi)
        comprimento_matricial_do_sinal += comprimento_matricial_do_sinal;
      start = comprimento_matricial_do_sinal - csfi + 2;
    }
    
    for (int j=0; j < comprimento_do_subsinal; j+=2) {
      f[j+inicio] = 0;
      f[j+inicio+1] = 0;
      for (int k=0; k < csfi; k++) {
        f[j+inicio] += sfi[k] * subsinal[(start + k) % comprimento_do_subsinal];
        f[j+inicio+1] += wfi[k] * subsinal[(start + k) % comprimento_do_subsinal];
      }
      // Each output pair advances the window by two sub-signal samples.
      start += 2; 
    }  
    
    nivel--;
    subsinal = null;

    if (nivel > 0)
      inverseWaveletTransformCore(f, 0, n, nivel, ordem, h);
  }

  /**
   * Performs the recursive 2D Wavelet Transform of 2D signal f[][], from position
   * li (lines) and ci (columns) in a vector of lines n and columns m, following
   * order ordem_l (lines) and ordem_c (columns) up to nivel levels of
   * approximation (2D DWT/PWT).<br>
   * 
   * @param f signal to be transformed
   * @param li line initial
   * @param ci column initial
   * @param n number of lines to be transformed
   * @param m number of columns to be transformed
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param ordem_l horizontal wavelet order, must be n (normal) or i (inverse)
   * @param ordem_c vertical wavelet order, must be n (normal) or i (inverse)
   * @param h short sequence that represents the mother wavelet
   */
  private static void waveletTransformCore (double[][] f, int li, int ci, 
                                   int n, int m, int nivel, char ordem_l, 
                                   char ordem_c, double[] h) {
    int i, j;
    
    double[] vetor_linha = new double[m];

    // Rows are transformed first, then columns, each by one 1D level over the block at (li, ci).
    for (i = li; i < (li + n); i++) {
      for (j = ci; j < (ci + m); j++) {
        vetor_linha[j - ci] = f[i][j];
      }
      waveletTransformCore(vetor_linha, 0, m, 1, ordem_l, h);
      for (j = ci; j < (ci + m); j++) {
        f[i][j] = vetor_linha[j - ci];
      }
    }

    double[] vetor_coluna = new double[n];

    for (j = ci; j < (ci + m); j++) {
      for (i = li; i < (li + n); i++) {
        vetor_coluna[i - li] = f[i][j];
      }
      waveletTransformCore(vetor_coluna, 0, n, 1, ordem_c, h);
      for (i = li; i < (li + n); i++) {
        f[i][j] = vetor_coluna[i - li];
      }
    }
    nivel--;
    n = n / 2;
    m = m / 2;
    vetor_linha = null;
    vetor_coluna = null;
    if (nivel > 0) {
      // The next level works on the top-left n/2 by m/2 quadrant of the block.
      waveletTransformCore(f, li, ci, n, m, nivel, ordem_l, ordem_c, h);
    }
  }

  /**
   * Performs the recursive inverse 2D Wavelet Transform of f[][], from position
   * li (lines) and ci (columns) in a vector of lines n and columns m, following
   * order ordem_l (lines) and ordem_c (columns) up to nivel levels of
   * approximation (2D IDWT).<br>
   * 
   * @param f signal to be transformed
   * @param li line initial
   * @param ci column initial
   * @param n number of lines to be transformed
   * @param m number of columns to be transformed
   * @param nivel number of approximation levels so long as log2(fds) > nivel
   * @param ordem_l horizontal wavelet order, must be n (normal) or i (inverse)
   * @param ordem_c vertical wavelet order, must be n (normal) or i (inverse)
   * @param h short sequence that represents the mother wavelet
   */
  private static void inverseWaveletTransformCore(double[][] f, int li,
      int ci, int n, int m, int nivel, char ordem_l, char ordem_c, double[] h) {
    int i, j;
    int quantidade_de_linhas_da_submatriz, quantidade_de_colunas_da_submatriz;

    // The submatrix doubles with each recursion, as in the 1D inverse: n = 8 with nivel 3 gives 2,
    // then 4, then 8.
    quantidade_de_linhas_da_submatriz = 2 * (int)(n / Math.pow(2, nivel));
    quantidade_de_colunas_da_submatriz = 2 * (int)(m / Math.pow(2, nivel));

    double[] vetor_linha = new double[quantidade_de_colunas_da_submatriz];
      
    // Rows come before columns, as in the forward pass. Separable row and column steps commute, so
    // this order still inverts it.
    for (i = li; i < (li + quantidade_de_linhas_da_submatriz); i++) {
      for (j = ci; j < (ci + quantidade_de_colunas_da_submatriz); j++) {
        vetor_linha[j - ci] = f[i][j];
      }
      inverseWaveletTransformCore(vetor_linha, 0,
          quantidade_de_colunas_da_submatriz, 1, ordem_l, h);
      for (j = ci; j < (ci + quantidade_de_colunas_da_submatriz); j++) {
        f[i][j] = vetor_linha[j - ci];
      }
    }

    double[] vetor_coluna = new double[quantidade_de_linhas_da_submatriz];

    for (j = ci; j < (ci + quantidade_de_colunas_da_submatriz); j++) {
      for (i = li; i < (li + quantidade_de_linhas_da_submatriz); i++) {
        vetor_coluna[i - li] = f[i][j];
      }
      inverseWaveletTransformCore(vetor_coluna, 0,
            quantidade_de_linhas_da_submatriz, 1, ordem_c, h);
      for (i = li; i < (li + quantidade_de_linhas_da_submatriz); i++) {
        f[i][j] = vetor_coluna[i - li];
      }
    }
    nivel--;
    vetor_linha = null;
    vetor_coluna = null;
    if (nivel > 0) {
      inverseWaveletTransformCore(f, li, ci, n, m, nivel, ordem_l, ordem_c, h);
    }
  }
}

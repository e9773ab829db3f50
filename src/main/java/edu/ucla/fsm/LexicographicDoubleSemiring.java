package edu.ucla.fsm;

/**
   An implementation of a semiring with weights that are vectors of
   doubles, and dimensionality greater than 1.
*/
public class LexicographicDoubleSemiring extends Semiring {

  /**
   * additive zero
   **/
  LexicographicDoubleWeight ZERO = null;
  /**
   * multiplicative identity (one)
   **/
  LexicographicDoubleWeight ONE = null;

  /**
   * ZERO is the weight whose array is null; ONE is N zeros, the identity for element-wise
   * addition.
   */
  public LexicographicDoubleSemiring(int N) // N: the dimensionality
  {
    ZERO = new LexicographicDoubleWeight((double []) null);
    ONE = new LexicographicDoubleWeight(new double[N]);
  }

  /**
   * Returns the product of two edge weights.
   */
  @Override
  public Weight otimes(Weight w1, Weight w2) {
    double[] wv1 = (double[]) ((LexicographicDoubleWeight) w1).value();
    double[] wv2 = (double[]) ((LexicographicDoubleWeight) w2).value();

    // zero
    if (wv1 == null)
      return w1;
    if (wv2 == null)
      return w2;

    // Assumes both vectors have the same length; a shorter wv2 throws.
    int v1len = wv1.length;
    double[] newValue = new double[v1len];
    for (int i=v1len-1; i>=0; --i) {
      newValue[i] = wv1[i]+wv2[i];
    }
    return new LexicographicDoubleWeight(newValue);
  }

  /**
   * Returns the sum of two edge weights.
   */
  @Override
  public Weight oplus(Weight w1, Weight w2) {
    double[] wv1 = w1 == null 
        ? null
        : (double[]) ((LexicographicDoubleWeight) w1).value();
    double[] wv2 = w2 == null 
        ? null 
        : (double[]) ((LexicographicDoubleWeight) w2).value();
    
    // A null array is ZERO, the identity for the sum; a null weight is treated the same.
    if (wv1 == null)
      return w2;
    if (wv2 == null)
      return w1;

    // The sum keeps the lexicographically larger vector; [1,5] against [1,7] returns w2. Ties
    // return w1.
    int v1len = wv1.length;
    for (int i = 0; i < v1len; i++) {
      if (wv1[i] > wv2[i]) {
        return w1;
      } else if (wv1[i] < wv2[i]) {
        return w2;
      }
    }
    return w1;
  }

  /**
   * Compares two edge weights.
   * 
   * Returns -1 if w1 > w2, 1 if w1 < w2 and 0 if w1 == w2.
   */
  @Override
  public int cmp(Weight w1, Weight w2) {

    double[] wv1 = w1 == null 
        ? null
        : (double[]) ((LexicographicDoubleWeight) w1).value();
    double[] wv2 = w2 == null 
        ? null 
        : (double[]) ((LexicographicDoubleWeight) w2).value();

    // ZERO ranks below every non-zero weight.
    if (wv1 == null && wv2 == null)
      return 0;
    else if (wv1 != null && wv2 == null)
      return -1;
    else if (wv1 == null && wv2 != null)
      return 1;

    int v1len = wv1.length;
    for (int i = 0; i < v1len; i++) {
      if (wv1[i] > wv2[i]) {
        return -1;
      } else if (wv1[i] < wv2[i]) {
        return 1;
      }
    }
    return 0;
  }

  @Override
  public double delta(Weight w1, Weight w2)
  {
    // delta is not supported and ends the process.
    System.out.println("LexicographicDoubleSemiring.delta() not implemented");
    System.exit(1);
    return 0.0;
  }

  @Override
  public Weight getOne() {
    return ONE;
  }

  @Override
  public Weight getZero() {
    return ZERO;
  }

}

package edu.ucla.fsm;

/**
   An implementation of a semiring with weights that are vectors of
   ints, and dimensionality greater than 1.
*/
public class LexicographicSemiring extends Semiring {

  /**
   * dimensionality
   **/
  int N = 0;
  /**
   * additive zero
   **/
  LexicographicWeight ZERO = null;
  /**
   * multiplicative identity (one)
   **/
  LexicographicWeight ONE = null;

  public LexicographicSemiring() {
  }

  /**
   * ZERO is the null reference and is checked by identity, so a weight holding a null array is not
   * ZERO.
   */
  public LexicographicSemiring(int N) {
    this.N = N;
    this.ZERO = null;
    this.ONE = new LexicographicWeight(new int[N]);
  }

  /**
   * Returns the product of two edge weights.
   */
  public Weight otimes(Weight w1, Weight w2) {
    LexicographicWeight lw1 = (LexicographicWeight) w1;
    LexicographicWeight lw2 = (LexicographicWeight) w2;

    if ((lw1 == ZERO) || (lw2 == ZERO)) {
      return ZERO;
    }
    
    // ONE is returned unchanged only when passed by identity; an equal but separate all-zero
    // weight goes through the addition loop.
    if (lw1 == this.ONE) return lw2;
    if (lw2 == this.ONE) return lw1;

    // Components add with int overflow; lengths must match.
    int[] wv1 = (int[]) lw1.value();
    int[] wv2 = (int[]) lw2.value();
    int v1len = wv1.length;
    int[] newValue = new int[v1len];
    for (int i = v1len - 1; i >= 0; --i) {
      newValue[i] = wv1[i] + wv2[i];
    }
    return new LexicographicWeight(newValue);
  }

  /**
   * Returns the sum of two edge weights.
   */
  public Weight oplus(Weight w1, Weight w2) {
    LexicographicWeight lw1 = (LexicographicWeight) w1;
    LexicographicWeight lw2 = (LexicographicWeight) w2;

    if (lw1 == ZERO) {
      return lw2;
    } else if (lw2 == ZERO) {
      return lw1;
    }

    int[] wv1 = (int[]) lw1.value();
    int[] wv2 = (int[]) lw2.value();
    int v1len = wv1.length;
    // The first differing component decides, and the larger vector wins.
    for (int i = 0; i < v1len; i++) {
      if (wv1[i] != wv2[i]) {
        return (wv1[i] > wv2[i]) ? w1 : w2;
      }
    }
    // if weights were equal, return the first weight
    return w1;
  }

  /**
   * Compares two edge weights.
   * 
   * Returns -1 if w1 > w2, 1 if w1 < w2 and 0 if w1 == w2.
   */
  public int cmp(Weight w1, Weight w2) {
    LexicographicWeight lw1 = (LexicographicWeight) w1;
    LexicographicWeight lw2 = (LexicographicWeight) w2;
    // The same object compares equal, which also covers ZERO against ZERO.
    if (lw1 == lw2) return 0;

    if (lw1 == ZERO) {
      return 1;
    } else if (lw2 == ZERO) {
      return -1;
    }

    int[] wv1 = (int[]) lw1.value();
    int[] wv2 = (int[]) lw2.value();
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
    System.out.println("LexicographicSemiring.delta() not implemented");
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

/*
 * Holds a weight as an array of doubles, with equality, hashing and copying by contents and an
 * ordering that puts the larger first differing component first.
 */
package edu.ucla.fsm;

import java.util.Arrays;

/**
   An implementation of a weight that takes the value of a vector of
   doubles, and has dimensionality 1 or greater.
*/
public class LexicographicDoubleWeight extends Weight {
  /**
   * May be null; copy, equals, hashCode and toString all accept a null array.
   */
  public double[] value = null;

  public LexicographicDoubleWeight(int N) // N: the dimensionality
  {
    value = new double[N];
  }

  public LexicographicDoubleWeight(double[] value)
  {
    this.value = value;
  }

  public Object value() {
    return value;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(value);
  }

  @Override
  public int compareTo(Object o) {
    // Walks this weight's length and indexes o's array at the same positions. Example: [1.0, 2.0]
    // vs [1.0, 3.0] first differ at index 1, and 2.0 < 3.0 gives 1.
    double[] newval = (double[]) ((LexicographicDoubleWeight) o).value();
    for (int i = 0; i < value.length; i++) {
      if (value[i] != newval[i]) {
        return (value[i] > newval[i]) ? -1 : 1;
      }
    }
    return 0;
  }

  @Override
  public Weight copy() {
    double[] ret = value == null ? null : Arrays.copyOf(value, value.length);
    return new LexicographicDoubleWeight(ret);
  }

  public boolean equals(Object o) {
    if (o == null)
      return false;
    else if (o == this)
      return true;
    else if (!(o instanceof LexicographicDoubleWeight))
      return false;

    LexicographicDoubleWeight w = (LexicographicDoubleWeight) o;
    return Arrays.equals(value, w.value);
  }

  @Override
  public String toString() {
    return Arrays.toString(value);
  }
}

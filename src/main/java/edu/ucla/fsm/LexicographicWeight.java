/*
 * Holds a weight as an array of ints, compared and hashed by contents. The ordering puts a null
 * array first, then shorter arrays, then the array whose first differing component is larger.
 */
package edu.ucla.fsm;

import java.util.Arrays;

/**
   An implementation of a weight that takes the value of a vector of
   ints, and has dimensionality 1 or greater.
*/
public class LexicographicWeight extends Weight {
    public int[] value = null;

    public LexicographicWeight(int N) // N: the dimensionality
    {
        value = new int[N];
    }

    public LexicographicWeight(int[] value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    public int compareTo(Object o) {
        int[] newval = (int[]) ((LexicographicWeight) o).value();
        // A null array sorts before any non-null one, and two nulls compare equal.
        if ((value == null) && (newval == null)) {
            return 0;
        } else if ((value == null) && (newval != null)) {
            return -1;
        } else if ((value != null) && (newval == null)) {
            return 1;
        }

        // Lengths are compared before any component, so [9] sorts before [0, 0].
        if (value.length != newval.length) {
            return (value.length < newval.length) ? -1 : 1;
        }

        int len = value.length;
        // For equal lengths, the larger first differing component comes first: [2, 0] vs [1, 5]
        // gives -1 at index 0.
        for (int i = 0; i < len; i++) {
            if (value[i] > newval[i]) {
                return -1;
            } else if (value[i] < newval[i]) {
                return 1;
            }
        }
        return 0;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof LexicographicWeight)) {
            return false;
        }

        LexicographicWeight w = (LexicographicWeight) o;
        // Equality is by array contents, which matches the Arrays.hashCode used below.
        return Arrays.equals(value, w.value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }

    public Weight copy() {
        // The array is duplicated, so changing the copy's value leaves this weight unchanged.
        int[] ret = (value == null) ? null : Arrays.copyOf(value, value.length);
        return new LexicographicWeight(ret);
    }

    public String toString() {
        return Arrays.toString(value);
    }
}

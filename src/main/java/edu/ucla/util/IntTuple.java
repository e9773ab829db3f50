/*
 * Wraps an int array so it can serve as a hash key and be sorted; hash and equality go by content,
 * and the order comes from IntArrayComparator.
 */
package edu.ucla.util;

import java.util.Arrays;

public class IntTuple implements Comparable {
    static IntArrayComparator iac = new IntArrayComparator();
    public int[] x = null;
    public IntTuple(int[] _x) {
        // Keeps the caller's array itself, so later writes to that array change this tuple's hash.
        x = _x;
    }
    public int hashCode() {
        return Arrays.hashCode(x);
    }
    public int compareTo(Object o) {
        IntTuple i = (IntTuple) o;
        return IntArrayComparator.compare(x, i.x);
    }
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof IntTuple)) return false;
        IntTuple v = (IntTuple) o;
        return Arrays.equals(x, v.x);
    }
    public String toString() {
        return Arrays.toString(x);
    }
}

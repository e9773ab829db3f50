/*
 * Orders int arrays: null comes before any array, a shorter array before a longer one, and arrays
 * of equal length by their first differing element.
 */
package edu.ucla.util;

import java.util.Comparator;

public class IntArrayComparator implements Comparator
{
    static int[] firstArray = null;
    static int[] secondArray = null;

    public IntArrayComparator() { }
    public int compare(Object o1, Object o2) {
        return compare((int[]) o1, (int[]) o2);
    }
    /**
     * Static so that callers such as IntTuple can compare without an instance. {1,9} sorts before
     * {2,0}, but {5} sorts before {1,1} because length is checked first.
     */
    public final static int compare(int[] a1, int[] a2) {
        if (a1 == null) {
            if (a2 == null) return 0;
            else return -1;
        }
        if (a2 == null) return 1;

        if (a1.length < a2.length) return -1;
        if (a1.length > a2.length) return 1;

        for (int i = 0; i < a2.length; ++i) {
            if (a1[i] < a2[i]) {
                return -1;
            } else if (a1[i] > a2[i]) {
                return 1;
            }
        }
        return 0;
    }
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        return false;
    }
}

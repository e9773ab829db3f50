/*
 * Enumerates every combination that takes one element from each array passed to init, stepping
 * like an odometer in which the last position changes fastest. For {1,2,3},{4,5,6} the order is
 * [1,4], [1,5], [1,6], [2,4], and so on.
 */
package edu.ucla.util;

import java.util.Arrays;

public class CartesianProductIterator {
    private int[][] sets = null;
    private int set_size[] = null;
    private int set_position[] = null;
    private int n = 0;
    private int index = 0;
    private int[] x = null;
    private boolean firstElement = false;

    public CartesianProductIterator() {
    }

    public void init(int [][] S) {
        sets = S;
        n = sets.length;

        set_size = new int[n];
        for (int i = 0; i < n; ++i) {
            set_size[i] = sets[i].length;
        }
        set_position = new int[n];
        index = n - 1;
        x = new int[n];
        for (int i = 0; i < n; ++i) {
            // Reads element 0 of every array, so each array must be non-empty.
            x[i] = sets[i][0];
        }
        firstElement = true;
    }
    public int[] next() {
        // Every call returns the same x array, changed in place, so a caller that keeps a
        // combination must copy it.
        if(firstElement) {
            firstElement = false;
            return x;
        }
        while(index >= 0) {
            if (set_position[index] < (set_size[index]-1)) {
                set_position[index]++;
                x[index] = sets[index][set_position[index]];
                index = n - 1;
                break;
            }
            else {
                // When this position overflows it returns to its first element and the carry moves
                // one position left. Once the carry runs past position 0, every combination has
                // been produced, and next keeps returning null.
                x[index] = sets[index][0];
                set_position[index] = 0;
                --index;
            }
        }
        if(index < 0)
            return null;

        return x;
    }

    public static void main(String[] argv) throws Exception {
        int x[] = {1,2,3};
        int y[] = {4,5,6};
        int z[] = {7,8,9};
        int[][] S = {x,y,z};

        CartesianProductIterator cp = new CartesianProductIterator();
        cp.init(S);
        int [] t = cp.next();
        while(t != null) {
            System.out.println(Arrays.toString(t));
            t = cp.next();
        }

        int[][] T = {x};
        cp.init(T);
        t = cp.next();
        while(t != null) {
            System.out.println(Arrays.toString(t));
            t = cp.next();
        }
    }
}

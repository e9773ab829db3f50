/*
 * Computes a weighted edit distance between two int sequences by dynamic programming. Each
 * insertion or deletion costs INS, and substituting a with b costs D[a][b]. Both are set through
 * static setters, so every call shares them.
 */
package edu.ucla.util;

import java.util.Arrays;

public class LevenshteinDistance {
    private static double INS = 1;
    private static double[][] D = null;
    private static int verbosity = 0;

    private static double minimum(double a, double b, double c) {
        return Math.min(Math.min(a, b), c);
    }
    public static void setVerbosity(int v) {
        verbosity = v;
    }
    public static void setINS(double ins) {
        INS = ins;
    }
    public static void setDistanceMatrix(double[][] _D) {
        D = _D;
    }
    public static double computeLevenshteinDistance(int[] s0, int[] s1) {
        double[][] dist = new double[s0.length + 1][s1.length + 1];
        for (int i = 0; i <= s0.length; ++i) {
            dist[i][0] = i*INS;
        }
        for (int j = 0; j <= s1.length; ++j) {
            dist[0][j] = j*INS;
        }
        for (int i = 1; i <= s0.length; ++i) {
            for (int j = 1; j <= s1.length; ++j) {
                // Symbols index D directly, so wherever two symbols differ they must be
                // non-negative and within D's size. With INS 0.25 and D[1][2] = 1, comparing {1}
                // with {2} costs 0.5, because a deletion plus an insertion is cheaper than the
                // substitution.
                dist[i][j] = minimum(dist[i-1][j]+INS,
                                     dist[i][j-1]+INS,
                                     dist[i-1][j-1] + ((s0[i-1] == s1[j-1]) ? 0.0 : D[s0[i-1]][s1[j-1]]));
            }
        }
        if (verbosity > 0) {
            for (int i = 0; i < dist.length; ++i) {
                System.out.println(Arrays.toString(dist[i]));
            }
        }
        return dist[s0.length][s1.length];
    }
    public static void main(String argv[]) {
        int[] s0 = {0,1,2,1,0};
        int[] s1 = {0,2,1,1,0};
        double[][] D = {{0,1,1},{1,0,1},{0,0,1}};
        setVerbosity(10);
        setDistanceMatrix(D);
        setINS(0.25);
        System.out.println(computeLevenshteinDistance(s0, s1));
    }
}

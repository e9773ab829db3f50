/*
 * Draws random indices from discrete distributions using the MersenneTwister engine it was given.
 * Both methods add up probabilities until the running total first exceeds a uniform draw u. main
 * tests nextIntNormalized by comparing the frequencies from a million draws with the target
 * probabilities.
 */
package edu.ucla.util;

import cern.jet.random.engine.MersenneTwister;

import java.util.Arrays;
import java.util.Date;

public class DiscreteDistribution {
    MersenneTwister mt = null;
    public DiscreteDistribution(MersenneTwister _mt) {
        mt = _mt;
    }
    public int nextInt(double[] x) {
        // x must be all positive values
        int size = x.length;
        double sum = 0;
        for (int i = 0; i  < size; ++i)
            sum += x[i];

        double u = mt.nextDouble();
        double p = 0;
        for (int i = 0; i < size; ++i) {
            // The weights are normalized during the walk. For x = {1, 3} the running totals are
            // 0.25 and then 1.0, so u = 0.1 gives index 0 and u = 0.6 gives index 1.
            p += (x[i]/sum);
            if (p > u) return i;
        }
        // Reached only when rounding leaves the total at or below u; an empty x returns -1.
        return size-1;
    }
    public int nextIntNormalized(double[] x) {
        // More compute efficient for normalized x.
        // x must be probabilities and sum to 1
        int size = x.length;
        double u = mt.nextDouble();
        double p = 0;
        for (int i = 0; i < size; ++i) {
            p += x[i];
            if (p > u) return i;
        }
        return size-1;
    }
    public static void main(String argv[]) throws Exception {
        MersenneTwister mt = new MersenneTwister(new Date()); 
        int sz = 100;
        double x[] = new double[sz];
        for (int i = 0; i < sz; ++i) x[i] = mt.nextDouble();
        double x_prob[] = new double[sz];
        double sum = 0;
        for (int i = 0; i < sz; ++i) sum += x[i];
        for (int i = 0; i < sz; ++i) x_prob[i] = x[i]/sum;

        DiscreteDistribution dd = new DiscreteDistribution(mt);
        double test[] = new double[sz];

        int iterations = 1000000;
        for (int i = 0; i < iterations; ++i)
            test[dd.nextIntNormalized(x_prob)]++;

        System.out.println(Arrays.toString(x_prob));
        for (int i = 0; i < sz; ++i) test[i] /= (double) iterations;
        System.out.println(Arrays.toString(test));
    }
}

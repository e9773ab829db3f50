package edu.ucla.fsm;

/**
   Feature values indexed like Sigma.features: +1 for '+', -1 for '-',
   0 for unspecified.
**/
public class FeatureMatrix {
    public int[] values = null;

    /**
     * The array is kept, not copied.
     */
    FeatureMatrix(int[] values) {
        this.values = values;
    }

    /**
       values holds one of "+", "-", "0" per feature.
    **/
    public FeatureMatrix(String[] values) {
        this.values = new int[values.length];
        for (int i=0, N=values.length; i<N; ++i)
            this.values[i] = value(values[i]);
    }

    /**
       Reads a list such as "+F,-G"; features not named are 0.
       An unknown feature name is a fatal input error.
    **/
    public FeatureMatrix(String s) {
        // The matrix always has one entry per feature of Sigma.features.
        this.values = new int[Sigma.features.length];
        for (String f: s.split(",")) {
            // The first character is the sign and the rest is the name. An empty item, as in
            // "+F,,-G", makes substring throw.
            String name = f.substring(1);
            int i = 0, N = Sigma.features.length;
            while (i<N && !Sigma.features[i].equals(name))
                ++i;
            if (i == N) {
                System.out.println("Error: unknown feature \"" + name + "\" in " + s);
                System.exit(1);
            }
            // Any sign other than '+' is taken as -1.
            this.values[i] = (f.charAt(0) == '+') ? 1 : -1;
        }
    }

    private static int value(String v) {
        if (v.equals("+"))
            return 1;
        else if (v.equals("-"))
            return -1;
        // Anything but "+" or "-", "0" included, is 0.
        return 0;
    }

    /**
       Null when a and b give a feature opposite values, else a new
       FeatureMatrix holding the values specified in either.
       Both must be indexed like Sigma.features.
    **/
    public static FeatureMatrix unify(FeatureMatrix a, FeatureMatrix b) {
        // The length comes from a, so b must be at least as long.
        int[] u = new int[a.values.length];
        for (int i=0, N=u.length; i<N; ++i) {
            // The product is negative only for +1 against -1. For [+1,0,-1] and [0,-1,-1] the
            // result is [+1,-1,-1].
            if (a.values[i] * b.values[i] < 0)
                return null;
            u[i] = (a.values[i] != 0) ? a.values[i] : b.values[i];
        }
        return new FeatureMatrix(u);
    }
}

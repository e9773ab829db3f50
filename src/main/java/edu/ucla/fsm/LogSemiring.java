package edu.ucla.fsm;

/**
   An implementation of a semiring which avoids underflow but which has more
   lenient estimates for floating point numbers.  Weights are natural logs.
*/
public class LogSemiring extends Semiring {
    /**
     * The infinities are used by odiv to catch an infinite cost.
     */
    static final double posInfinity = Double.POSITIVE_INFINITY;
    static final double negInfinity = Double.NEGATIVE_INFINITY;

    /**
       Additive zero for this semiring: positive infinity.
    **/
    public RealWeight ZERO = new RealWeight(Double.POSITIVE_INFINITY);
    /**
       Multiplicative identity (one) for this semiring.
    **/
    public RealWeight ONE = new RealWeight(0.0);
    /**
       Smallest semiring value > 0.
    **/
    public static final double MIN_VALUE = Double.MIN_VALUE;

    public LogSemiring() {
    }

    /**
       Returns the sum of two probabilities.
       Implements fast but loss-y addition.
    **/
    public Weight oplus(Weight w1, Weight w2) {
        RealWeight l1 = (RealWeight) w1;
        RealWeight l2 = (RealWeight) w2;

        /* corner cases */
        if (l1.equals(ZERO)) {
            return new RealWeight(l2.doubleValue());
        } else if (l2.equals(ZERO)) {
            return new RealWeight(l1.doubleValue());
        }

        // -log(e^-a + e^-b); for a = b = 0 this gives about -0.693, probability 2. Very large
        // costs underflow exp and give infinity.
        double newWt = -Math.log(
            Math.exp(-l1.doubleValue()) + Math.exp(-l2.doubleValue()));

        // NaN or infinity from underflow becomes Double.MAX_VALUE, so the result never equals
        // ZERO.
        if ((Double.isNaN(newWt)) || (Double.isInfinite(newWt))) {
            newWt = Double.MAX_VALUE;
        }

        return new RealWeight(newWt);
    }

    /**
       Returns the product of two probabilities.
    **/
    public Weight otimes(Weight w1, Weight w2) {
        RealWeight l1 = (RealWeight) w1;
        RealWeight l2 = (RealWeight) w2;
        
        if (l1.equals(ZERO) || l2.equals(ZERO)) {
            return ZERO;
        }
        else if (l1.equals(ONE)) {
            return new RealWeight(l2.doubleValue());
        }
        else if (l2.equals(ONE)) {
            return new RealWeight(l1.doubleValue());
        }
        
        // Multiplying probabilities adds the costs; 1.0 plus 2.0 gives 3.0.
        double newWt = l1.doubleValue() + l2.doubleValue();
        
        /* For safety, use this to keep the floating point error reasonable */
        if ((Double.isNaN(newWt)) || (Double.isInfinite(newWt)))
            newWt = Double.MAX_VALUE;
        
        return new RealWeight(newWt);
    }

    /**
       Returns the difference of two probabilities.
    **/
    public Weight odiv(Weight w1, Weight w2) {
        RealWeight l1 = (RealWeight) w1;
        RealWeight l2 = (RealWeight) w2;

        if ((l1 == null) || (l2 == null)) {
            System.out.println(
                "Error: applied division operator to " 
                + "null weight in LogSemiring");
            System.exit(1);
        }

        double le1 = l1.doubleValue();
        double le2 = l2.doubleValue();

        // Both of these should be cases where there is a numerical
        // precision error, but where the result should be negInfinity
        // over probs, and ZERO for logs.
        if (le2 == posInfinity) {
            return new RealWeight(negInfinity);
        }
        else if (le1 == posInfinity) {
            return ZERO;
        }

        return new RealWeight(le1 - le2);
    }

    /**
       Returns the absolute difference of the two probabilities.
    **/
    public double delta(Weight w1, Weight w2) {
        double l1 = ((RealWeight) w1).doubleValue();
        double l2 = ((RealWeight) w2).doubleValue();
          
        // Measured in probability space, not in log costs.
        return Math.abs (Math.exp (-l1) - Math.exp (-l2));
    }
    
    /**
       Compares two probabilities.

       Returns -1 if wt1 > wt2, 1 if w1 < w2 and 0 if w1 == w2.
    **/
    public int cmp(Weight w1, Weight w2) {
        return ((RealWeight) w1).compareTo((RealWeight) w2);
    }

    public Weight getOne() {
        return ONE;
    }
    public Weight getZero() {
        return ZERO;
    }

}

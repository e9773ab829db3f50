package edu.ucla.fsm;

import java.util.Arrays;

public class ExpectationSemiring extends Semiring {

    /**
     * Static, so creating another semiring resets the vector length for all of them.
     */
    public static int N = 0;

    // Default values for trivial weights
    public static final ExpectationSemiringWeight ZERO = null;
    /**
     * A null vector is read as all zeros, so ONE is probability 1 with a zero vector.
     */
    public static final ExpectationSemiringWeight ONE = new ExpectationSemiringWeight(1.0, null);
    public static final double MIN_VALUE = Double.MIN_VALUE;

    public ExpectationSemiring(int nelements) {
	N = nelements;
    }

    // Returns the product of e1 and e2
    public Weight otimes(Weight a, Weight b) {
	if (a == null || b == null) {
	    return ZERO;
	}
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	ExpectationSemiringWeight e2 = (ExpectationSemiringWeight)b;

	// Identity is tested by reference; other weights with p = 1 take the general path.
	if (e2 == ONE) {
	    return e1;
	}
	else if (e1 == ONE) {
	    return e2;
	}

	// The product is (p1*p2, p2*v1 + p1*v2). E.g. (0.5,[2]) times (0.4,[1]) gives (0.2,[1.3]).
	double po = e1.p * e2.p;

	// NaN or infinity is replaced by the smallest positive double.
	if (Double.isNaN(po) || Double.isInfinite(po)) {
	    po = MIN_VALUE;
	}

	double p1 = e1.p;
	double[] pv1 = e1.pv;
	boolean a1NotExists = pv1 == null;

	double p2 = e2.p;
	double[] pv2 = e2.pv;
	boolean a2NotExists = pv2 == null;

	// Always allocated, so the product carries a vector even when neither operand has one.
	double[] pv = new double[N];
	
	// If pv1 exists, add pv1[] scaled by the probability of 'b'
	// If pv2 exists, add pv2[] scaled by the probability of 'a'
	for (int i = N - 1; i >= 0; i--) {
	    if (!a1NotExists) {
		pv[i] += p2*pv1[i];
	    }
	    if (!a2NotExists) {
		pv[i] += p1*pv2[i];
	    }
	    if (Double.isNaN(pv[i]) || Double.isInfinite(pv[i])) {
		pv[i] = MIN_VALUE;
	    }
	}
	
	return new ExpectationSemiringWeight(po, pv);
    }

    // Multiplies a and b and adds the result to out
    public Weight otimesPlusInto(Weight a, Weight b, Weight out) {
	// Changes out in place and returns it, except when out is null, so callers must keep the
	// returned weight. No NaN replacement is done here.
	if (a == null || b == null) {
		return out;
	}
	
	// (1) Multiply a and b, and (2) add result to out

	// Part 1
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	double p1 = e1.p;
	double[] pv1 = e1.pv;
	boolean a1NotExists = pv1 == null;

	ExpectationSemiringWeight e2 = (ExpectationSemiringWeight)b;
	double p2 = e2.p;
	double[] pv2 = e2.pv;
	boolean a2NotExists = pv2 == null;

	// Part 2
	ExpectationSemiringWeight sum = (ExpectationSemiringWeight)out;
	if (sum == ZERO) {
		sum = new ExpectationSemiringWeight(p1 * p2, null);
	}
	else {
		sum.p += p1 * p2;
	}

	if (a1NotExists && a2NotExists) {
	    return sum;
	}
	
	if (sum.pv == null) {
	    sum.pv = new double[N];
	}
	
	for (int i = N-1; i >= 0; i--) {
	    if (!a1NotExists) { // If pv1 exists, add pv1[] scaled by the probability of b
		sum.pv[i] += p2*pv1[i];
	    }
	    if (!a2NotExists) { // If pv2 exists, add pv2[] scaled by the probability of a
		sum.pv[i] += p1*pv2[i];
	    }
	}
	
	return sum;
    }

    
    // Returns the sum of e1 and e2
    public Weight oplus(Weight a, Weight b) {
	if (b == null) {
	    return a;
	}
	else if (a == null) {
	    return b;
	}
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	double[] pv1 = e1.pv;
	boolean a1NotExists = pv1 == null;

	ExpectationSemiringWeight e2 = (ExpectationSemiringWeight)b;

	double[] pv2 = e2.pv;
	boolean a2NotExists = pv2 == null;

	double sum = e1.p + e2.p;

	double[] pv = new double[N];
	for (int i = N-1; i >= 0; i--) {
	    if (!a1NotExists) {
		pv[i] += pv1[i];
	    }
	    if (!a2NotExists) {
		pv[i] += pv2[i];
	    }
	}
	return new ExpectationSemiringWeight(sum, pv);
    }


    
    // Adds e1 into e2 and returns e2
    public Weight oplusInto(Weight a, Weight b) {
	// Changes b in place, or creates a new weight when b is null; the result must be kept.
	if (a == null) {
	    return b;
	}
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	double p1 = e1.p;
	double[] pv1 = e1.pv;
	boolean a1NotExists = pv1 == null;

	ExpectationSemiringWeight e2 = (ExpectationSemiringWeight)b;

	if (e2 == null) {
	    e2 = new ExpectationSemiringWeight(p1, null);
	}
	else {
	     e2.p += p1;
	}
	
	if (a1NotExists) {
	    return e2;
	}
	
	if (e2.pv == null) {
	    double[] pv = new double[N];
	    // The vector is copied rather than shared, so later in-place sums into e2 leave a
	    // unchanged.
	    System.arraycopy(pv1, 0, pv, 0, N);
	    e2.pv = pv;
	}
	else {
	    double[] pv2 = e2.pv;
	    for (int i = N - 1; i >= 0; i--) {
		pv2[i] += pv1[i]; // Sum the elements of a's PV[] into b's PV[]
	    }
	}
	return e2;

    }
	
    // Divides e1 by e2, ie e1 / e2
    public Weight odiv(Weight a, Weight b) {

	// Needs non-null a, b and a.pv. Both parts are divided by b's probability.
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	ExpectationSemiringWeight e2 = (ExpectationSemiringWeight)b;
	double c = e1.p / e2.p;
	double[] pv = Arrays.copyOf(e1.pv, N);
	for (int i = 0; i < N; i++) {
	    pv[i] /= e2.p;
	}
	return new ExpectationSemiringWeight(c, pv);
    }

    public Weight mult(double x, Weight a) {
	if (a == null) {
	    return a;
	}
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	double c = x * e1.p;
	double[] pv = null;
	if (e1.pv != null) {
	    pv = new double[e1.pv.length];
	    for (int i = 0; i < pv.length; i++) {
		pv[i] = x * e1.pv[i];
	    }
	}
	return new ExpectationSemiringWeight(c, pv);
    }
	
    // Compares two weights
    public int cmp(Weight a, Weight b) {
	System.out.println("ExpectationSemiring.cmp() not implemented");
	System.exit(1);
	return 0;
    }
    
    /**
     * Compares probabilities only; the vectors are ignored.
     */
    public double delta(Weight a, Weight b) {
	ExpectationSemiringWeight e1 = (ExpectationSemiringWeight)a;
	if (e1 == null) {
	    return (b == null) ? 0.0 : Double.MAX_VALUE;
	}
	ExpectationSemiringWeight e2 = (ExpectationSemiringWeight)b;
	if (e2 == null) {
	    return e1.p;
	}
	else {
	    return Math.abs(e1.p - e2.p);
	}
    }

    public Weight getOne() {
	return ONE;
    }

    public Weight getZero() {
	return ZERO;
    }

    /**
     * The vector is copied so in-place sums on the copy do not reach the original.
     */
    public Weight copy(Weight a) {
	ExpectationSemiringWeight c = (ExpectationSemiringWeight)a;
	if (c == null) {
	    return null;
	}
	else if (c.pv == null) {
	    return new ExpectationSemiringWeight(c.p, c.pv);
	}
	else { /* Create a new weight and copy the probability and the vector */
	    ExpectationSemiringWeight d = new ExpectationSemiringWeight(N);
	    d.p = c.p;
	    System.arraycopy(c.pv, 0, d.pv, 0, N);
	    return d;
	}
    }

}

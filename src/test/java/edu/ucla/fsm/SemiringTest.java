/*
 * Exercises each semiring's oplus, otimes, odiv, delta and cmp on small values, including its ZERO
 * and ONE and, where a semiring accepts them, null operands, and finally the addition done by
 * WeightFactory_Sum. Log and tropical weights behave as costs, where oplus favours the smaller
 * value and otimes adds, while the lexicographic semirings prefer the larger vector.
 */
package edu.ucla.fsm;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules of each semiring, its ZERO and ONE, and WeightFactory_Sum.
*/
public class SemiringTest
{
	static RealWeight r(double v)
	{
		return(new RealWeight(v));
	}

	/**
	 * Unwraps a RealWeight; the cast makes the test fail for any other weight type.
	 */
	static double val(Weight w)
	{
		return(((RealWeight)w).doubleValue());
	}

	static LexicographicWeight lw(int... v)
	{
		return(new LexicographicWeight(v));
	}

	static LexicographicDoubleWeight ldw(double... v)
	{
		return(new LexicographicDoubleWeight(v));
	}

	static ExpectationSemiringWeight ew(double p, double... pv)
	{
		return(new ExpectationSemiringWeight(p, pv));
	}

	@Test
	public void logSemiring()
	{
		LogSemiring s = new LogSemiring();
		// Log oplus is -log(e^-a + e^-b), so costs 1 and 2 combine to about 0.687, below either of
		// them.
		assertEquals(-Math.log(Math.exp(-1) + Math.exp(-2)), val(s.oplus(r(1), r(2))), 1e-12);
		assertEquals(2, val(s.oplus(s.ZERO, r(2))), 0);
		// Both terms underflow: the sum is the largest finite cost, never ZERO.
		assertEquals(Double.MAX_VALUE, val(s.oplus(r(1000), r(1000))), 0);
		assertEquals(3, val(s.otimes(r(1), r(2))), 0);
		assertEquals(2, val(s.otimes(s.ONE, r(2))), 0);
		assertEquals(s.ZERO, s.otimes(r(2), s.ZERO));
		// odiv subtracts costs, so 3 divided by 1 gives 2, and dividing by ZERO gives negative
		// infinity.
		assertEquals(2, val(s.odiv(r(3), r(1))), 1e-12);
		assertEquals(Double.NEGATIVE_INFINITY, val(s.odiv(r(1), s.ZERO)), 0);
		assertEquals(s.ZERO, s.odiv(s.ZERO, r(1)));
		// 0.5 is the gap between the probabilities e^0 = 1 and e^-log 2 = 0.5.
		assertEquals(0.5, s.delta(r(0), r(Math.log(2))), 1e-12);
	}

	@Test
	public void tropicalSemiring()
	{
		TropicalSemiring s = new TropicalSemiring();
		// Tropical oplus keeps the smaller cost and otimes adds the two costs.
		assertEquals(1, val(s.oplus(r(1), r(2))), 0);
		assertEquals(3, val(s.otimes(r(1), r(2))), 0);
		assertEquals(2, val(s.oplus(s.ZERO, r(2))), 0);
		assertEquals(s.ZERO, s.otimes(s.ZERO, r(2)));
		// A null operand is an identity.
		assertEquals(2, val(s.otimes(null, r(2))), 0);
		assertEquals(2, val(s.oplus(r(2), null)), 0);
		assertEquals(0.5, s.delta(r(0), r(Math.log(2))), 1e-12);
	}

	@Test
	public void lexicographicSemiring()
	{
		LexicographicSemiring s = new LexicographicSemiring(2);
		// otimes adds componentwise: (1,2) and (3,4) give (4,6); with ZERO as an operand the
		// product is null.
		assertEquals(lw(4, 6), s.otimes(lw(1, 2), lw(3, 4)));
		assertNull(s.otimes(s.getZero(), lw(1, 2)));
		LexicographicWeight x = lw(1, 5);
		assertSame(x, s.otimes(s.getOne(), x));
		// The first differing component decides, the larger vector wins; a tie keeps the first.
		LexicographicWeight y = lw(2, 0);
		assertSame(y, s.oplus(x, y));
		assertSame(x, s.oplus(x, lw(1, 5)));
		assertSame(x, s.oplus(s.getZero(), x));
		// cmp returns -1 when its first argument is the preferred, larger vector, and ZERO ranks
		// below every weight.
		assertEquals(-1, s.cmp(y, x));
		assertEquals(1, s.cmp(s.getZero(), x));
	}

	@Test
	public void lexicographicDoubleSemiring()
	{
		LexicographicDoubleSemiring s = new LexicographicDoubleSemiring(2);
		Weight zero = s.getZero();
		// Componentwise addition on doubles, 1 + 0.5 and 2 + 0.5; unlike the integer form, a
		// product with ZERO returns the ZERO object itself.
		assertEquals(ldw(1.5, 2.5), s.otimes(ldw(1, 2), ldw(0.5, 0.5)));
		assertEquals(ldw(1, 2), s.otimes(s.getOne(), ldw(1, 2)));
		assertSame(zero, s.otimes(ldw(1, 2), zero));
		LexicographicDoubleWeight x = ldw(1, 5);
		LexicographicDoubleWeight y = ldw(1, 7);
		// The first components tie at 1, so the second components decide, and 7 beats 5.
		assertSame(y, s.oplus(x, y));
		assertSame(x, s.oplus(zero, x));
		assertSame(x, s.oplus(x, null));
		// 2 beats 1 in the first component, so the second component is never compared.
		assertEquals(-1, s.cmp(ldw(2, 0), ldw(1, 9)));
		assertEquals(1, s.cmp(zero, x));
	}

	@Test
	public void expectationSemiring()
	{
		ExpectationSemiring s = new ExpectationSemiring(1);
		ExpectationSemiringWeight a = ew(0.5, 2);
		ExpectationSemiringWeight b = ew(0.4, 1);
		// (p1 p2, p2 v1 + p1 v2)
		ExpectationSemiringWeight ab = (ExpectationSemiringWeight)s.otimes(a, b);
		assertEquals(0.2, ab.p, 1e-12);
		// p2 v1 + p1 v2 = 0.4 * 2 + 0.5 * 1 = 1.3.
		assertEquals(1.3, ab.pv[0], 1e-12);
		// A null vector counts as zeros.
		assertEquals(0.5, ((ExpectationSemiringWeight)s.otimes(new ExpectationSemiringWeight(0.5, null), b)).pv[0], 1e-12);
		assertNull(s.otimes(a, s.getZero()));
		assertSame(a, s.otimes(s.getOne(), a));
		// oplus adds both parts: 0.5 + 0.4 = 0.9 and 2 + 1 = 3.
		assertEquals(ew(0.9, 3), s.oplus(a, b));
		assertSame(a, s.oplus(s.getZero(), a));
		// odiv divides both parts by the p of a: 0.2 / 0.5 = 0.4 and 1.3 / 0.5 = 2.6.
		assertEquals(ew(0.4, 2.6), s.odiv(ab, a));
		// mult scales both parts: 2 * 0.5 = 1.0 and 2 * 2 = 4.
		assertEquals(ew(1.0, 4), s.mult(2, a));
		// Two zeros are no distance apart.
		assertEquals(0.0, s.delta(null, null), 0.0);

		// The *Into forms change their target in place.
		ExpectationSemiringWeight out = ew(1, 1);
		assertSame(out, s.otimesPlusInto(a, b, out));
		// otimesPlusInto adds the product of a and b to out: 1 + 0.2 = 1.2 and 1 + 1.3 = 2.3.
		assertEquals(1.2, out.p, 1e-12);
		assertEquals(2.3, out.pv[0], 1e-12);
		// oplusInto adds a into its second argument and returns that same object.
		assertSame(b, s.oplusInto(a, b));
		assertEquals(ew(0.9, 3), b);
		// With a null target it returns a new weight equal to a that has its own vector.
		ExpectationSemiringWeight fresh = (ExpectationSemiringWeight)s.oplusInto(a, null);
		assertEquals(a, fresh);
		assertNotSame(a.pv, fresh.pv);
	}

	@Test
	public void realSemiring()
	{
		RealSemiring s = new RealSemiring();
		assertEquals(5, val(s.oplus(r(2), r(3))), 0);
		assertEquals(6, val(s.otimes(r(2), r(3))), 0);
		assertEquals(0, val(s.otimes(s.getZero(), r(3))), 0);
		// For 2 and 3 the distance is 1, their absolute difference.
		assertEquals(1, s.delta(r(2), r(3)), 0);
	}

	@Test
	public void weightFactorySum()
	{
		WeightFactory_Sum f = new WeightFactory_Sum();
		// apply adds two real weights, 2 + 3 = 5.
		assertEquals(5, val(f.apply(r(2), r(3))), 0);
		// One side null: a copy of the other.
		RealWeight w = r(2);
		assertEquals(w, f.apply(null, w));
		assertNotSame(w, f.apply(null, w));
		assertNotSame(w, f.apply(w, null));
		assertEquals(w, f.apply(w, null));
		assertNull(f.apply(null, null));
	}
}

/* EOF */

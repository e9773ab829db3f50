/*
 * Checks that SparseLexicographicWeight keeps the dense vector and also lists the nonzero
 * positions and their values in index order.
 */
package edu.ucla.fsm;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SparseLexicographicWeightTest
{
	@Test
	public void keepsDenseVectorAndListsNonzeroComponents()
	{
		SparseLexicographicWeight w = new SparseLexicographicWeight(new LexicographicWeight(new int[] {0, 3, 0, -1, 0}));
		assertArrayEquals(new int[] {0, 3, 0, -1, 0}, w.value);
		// The negative -1 counts as nonzero as well.
		assertArrayEquals(new int[] {1, 3}, w.nonzeroIndex);
		assertArrayEquals(new int[] {3, -1}, w.nonzeroValue);
	}
}

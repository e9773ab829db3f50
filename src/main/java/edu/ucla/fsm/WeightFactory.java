package edu.ucla.fsm;

/** Constructs the weight of a new transition from two weights.
*/
public interface WeightFactory
{
	/**
	 * Either argument may be null, depending on the transitions' weights.
	 */
	public Weight apply(Weight w1, Weight w2);
}

/* EOF */

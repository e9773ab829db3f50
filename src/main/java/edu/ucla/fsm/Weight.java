package edu.ucla.fsm;

/**
 * A weight class for use with transition transitions. Note that most FSM algorithms are
 * only valid for certain types of weights, so non-compatible weights will yield
 * garbage.
 * <p>For a weight to function properly over a semi-ring, it must implement equals()
 * and compareTo(). Additionally, Weight must override hashCode(), equals(), and 
 * compareTo().
 */
public abstract class Weight implements Comparable
{
	/** Convert weight to a hash value.
	@return A hash value for a weight. Weights must
	override equals(Object obj) and hashCode() as 
	required by the Object class.
	*/
	@Override
	public abstract int hashCode();

	/** Relation between two weights.
	 @param obj The other weight.
	 @return &lt;0, 0, or &gt;0 if this weight is &lt;, =, or &gt; the other.
	 */
	@Override
	public abstract int compareTo(Object obj); 
	
	/** Test if two weights are equal.
	 @param obj The other weight.
	 @return The result of the test.
	 */
	@Override
	public abstract boolean equals(Object obj); 

	/** Make a copy of this weight.
	@return Returns a deep copy.
	*/
	public abstract Weight copy();
}

/* EOF */

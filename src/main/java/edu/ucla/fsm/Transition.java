package edu.ucla.fsm;

/**
 * A class for holding transitions between states.
 */
public class Transition
{
	/** The source state index. */
	public int	src;

	/** The destination state index. */
	public int	dest;

	/** The input index. */
	public int input;

	/** The output index. */
	public int output;

	/** The weight. */
	public Weight weight;
	
	/** Store the base weight in case we change the weight. */
	public Weight baseWeight;

	/** Store the weight multiplier in case we change the weight. */
	public int multiplier;
	
	/** The transition ID. */
	public int id;
	
	/** Default constructor. All fields set to 0 or null. */
	Transition()
	{
		src = 0;
		dest = 0;
		input = 0;
		output = 0;
		weight = null;
	
		multiplier = 0;
		id = 0;
	}

	/** Constructor.
	 @param s Source state index.
	 @param i Input symbol index.
	 @param o Output symbol index.
	 @param w Weight object.
	 @param d Destination state index.
	 */
	public Transition(int s, int i, int o, Weight w, int d)
	{
		src = s;
		input = i;
		output = o;
		weight = w;
		dest = d;
	}
	
	/** Constructor. The output is set to -1.
	@param s Source state index.
	@param i Input symbol index.
	@param w Weight object.
	@param d Destination state index.
	*/
	public Transition(int s, int i, Weight w, int d)
	{
		src = s;
		input = i;
		// Output -1 marks an epsilon output.
		output = -1;
		weight = w;
		dest = d;
	}
	
	/** Create a epsilon transition between two states.
	@param s Source state index.
	@param d Destination state index.
	*/
	public Transition(int s, int d)
	{
		src = s;
		dest = d;
		// Both symbols set to -1 give an epsilon transition; the weight stays null.
		input = -1;
		output = -1;
		weight = null;
	}
	
	/** Hash the source, input, output and destination.
	@return Hash of the transition.
	*/
	@Override
	public int hashCode()
	{
		// Equal transitions must agree on src, input, output and dest, so they hash alike; the +1
		// keeps an epsilon of -1 from contributing zero.
		return 			  7 + 
				   31 * src + 
			       31 * (input + 1) +
			       31 * (output + 1) + 
				   31 * dest;
	}
	
	/** Tests for equality.
	@param obj The other object.
	@return true, if equal; false, otherwise.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return(false);
		if (obj == this) return(true);
		if (obj instanceof Transition == false) return(false);
		
		Transition t = (Transition)obj;
		
		if (src != t.src) return(false);
		if (input != t.input) return(false);
		if (output != t.output) return(false);
		if (dest != t.dest) return(false);
		// Both directions are checked so that a null weight equals only a null weight.
		if (weight != null && weight.equals(t.weight) == false) return(false);
		if (t.weight != null && t.weight.equals(weight) == false) return(false);
		
		return(true);
	}
	
	/** Format the transition as a dot edge.
	@return Transition as a dot edge.
	*/
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(src);
		sb.append(" -> ");
		sb.append(dest);
		sb.append(" [label=\"");
		sb.append(input);
		sb.append(" : ");
		sb.append(output);
		if (weight != null)
		{
			sb.append("/");
			sb.append(weight.toString());
		}
		sb.append("\"]");
		
		return(sb.toString());
	}
	
	/** Test driver.
	 @param argv Ignored.
	 @exception Exception If anything goes wrong.
	 */
	public static void main(String[] argv) throws Exception
	{		
		// Prints "0 -> 0 [label="0 : 0"]", since a null weight adds no "/weight" suffix.
		Transition t = new Transition(0,0,0,null,0);
		System.out.println(t);
	}
}

/* EOF */

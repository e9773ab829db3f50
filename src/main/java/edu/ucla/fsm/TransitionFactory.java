package edu.ucla.fsm;

import java.util.Comparator;

/** Create transitions.
*/
public class TransitionFactory implements Comparator<Transition>
{
	/**
	 * Match codes are 0, 1, 2 or 12; any other value compares nothing, the same as 0.
	 */
	int match = 0;
	/**
	 * For the input, output and weight sources, 0 gives epsilon or null, 1 takes t1, and any other
	 * value takes t2.
	 */
	int inputFrom = 0;
	int outputFrom = 0;
	int weightFrom = 0;

	WeightFactory wf = null;
	boolean wf_flag = false;
	
	/**
	@param m
		- 0 - do not compare transitions.
		- 1 - match inputs.
		- 2 - match outputs.
		- 12 - match both inputs and outputs.
	@return This.
	*/
	public TransitionFactory match(int m)
	{
		match = m;
		return(this);
	}
	
	public TransitionFactory inputFrom(int i)
	{
		inputFrom = i;
		return(this);
	}

	public TransitionFactory outputFrom(int o)
	{
		outputFrom = o;
		return(this);
	}
	
	public TransitionFactory weightFrom(int w)
	{
		weightFrom = w;
		wf = null;
		wf_flag = false;
		return(this);
	}
	
	public TransitionFactory weightFactory(WeightFactory w)
	{
		wf = w;
		// A non-null factory takes priority over weightFrom until weightFrom is called again.
		wf_flag = wf != null;
		return(this);
	}
	
	/** Constructs a transition using rules in the TransitionFactory. 
	Note that we only construct a transition composed of at most one input and one output symbols. 
	<p>A NULL is returned if the transitions do not match.
	@param t1 Transition 1
	@param t2 Transition 2
	@return Transition
	*/
	public Transition apply(Transition t1, Transition t2)
	{
		// Make sure both transitions have same input.
		
		if ((match == 1 || match == 12) && t1.input != t2.input) return(null);
		
		// Make sure both transitions have same output. 
		
		if ((match == 2 || match == 12) && t1.output != t2.output) return(null);
		
		// * Copy input and output symbols.
		
		int input = -1;
		if (inputFrom == 0)
			input = -1; // an epsilon
		else if (inputFrom == 1)
			input = t1.input;
		else
			input = t2.input;
		
		int output = -1;
		if (outputFrom == 0)
			output = -1; // epsilon
		else if (outputFrom == 1)
			output = t1.output;
		else
			output = t2.output;
		
		// * Copy the weight.
		
		Weight weight = null;
		if (wf_flag)
		{
			weight = wf.apply(t1.weight, t2.weight);
		}
		else if (weightFrom == 0)
			weight = null;
		else if (weightFrom == 1)
			weight = t1.weight;
		else
			weight = t2.weight;
		
		// Source and destination are -1; the caller must set them.
		return(new Transition(-1, input, output, weight, -1));
	}
	
	/** Compare two transitions using the TransitionFactory field.
	@param t1 First transition.
	@param t2 Second transition.
	@return <0, ==0, >0 if t1 < t2, t1 == t2, or t1 > t2.
	*/
	@Override
	public int compare(Transition t1, Transition t2)
	{
		// This ordering must match how the transition lists were sorted before TransitionIterator
		// uses binarySearch with this comparator.
		if ((match == 1 || match == 12) && t1.input != t2.input) 
		{
			return (t1.input < t2.input ? -1 : 1);
		}
		if ((match == 2 || match == 12) && t1.output != t2.output) 
		{
			return (t1.output < t2.output ? -1 : 1);
		}
	
		return(0);
	}
}

/* EOF */

package edu.ucla.fsm;

import gnu.trove.TIntObjectHashMap;

/** Pushes the weights of an FSM.
 */
public class WeightPush
{	
	static StateIterator stateiter = new StateIterator();
	static TransitionIterator transiter = new TransitionIterator();
	
	/** Push the weights of the FSM.
	@param f The machine. It is permanently changed.
	@param s The semiring for applying the weights.
	@param delta Difference between two equivalent weights.
	@return The same FSM with pushed weights.
	*/
	public static FSM apply(FSM f, Semiring s, double delta)
	{
		// Best paths are computed from the finals on the reversed machine, so d[q] holds the best
		// weight from q to a final state.
		f.reverse();
		
		// Calculate the quantity w[q] the minimum weight from q to a final state.
		
		GenericBestPath.apply(f, s, delta);
		
		// The direction is restored before reweighting, so t.src and t.dest keep their original
		// meaning.
		f.reverse();
		
		TIntObjectHashMap<Weight> d = GenericBestPath.d;
		
		// Apply transformation:
		// w_new[q->r] = (w[q->r](x)w[r])(/)w[q]
	
		stateiter.init(f.transitions);
		while (stateiter.hasNext())
		{
			int state = stateiter.next();
			transiter.init(f.transitions, state);
			while (transiter.hasNext())
			{
				Transition t = transiter.next();
				// With d[q]=2, w=1 and d[r]=3 in the tropical semiring, the new weight is 1+3-2 =
				// 2; the other edges leaving q become zero or more.
				t.weight = s.odiv(s.otimes(t.weight, d.get(t.dest)), d.get(t.src));
			}
		}
		
		return(f);
	}

	/** Test driver.
	 @param argv Ignored.
	 @exception Exception If anything goes wrong.
	 */
	public static void main(String[] argv) throws Exception
	{		
		FSM f = new FSM();
		
		int s1 = 0, s2 = 1, s3 = 2, s4 = 3;
		
		f.addInitialState(s1);
		f.addFinalState(s4);
		
		// Each lexicographic weight becomes a RealWeight, the dot product of its vector with
		// weights[], before it is pushed with a LogSemiring.
		f.addTransition(new Transition(s1,0,new LexicographicWeight(new int[]{1, 0, 0}),s2));
		f.addTransition(new Transition(s1,0,new LexicographicWeight(new int[]{1, 1, 0}),s3));
		f.addTransition(new Transition(s2,1,new LexicographicWeight(new int[]{1, 1, 0}),s3));
		f.addTransition(new Transition(s3,2,new LexicographicWeight(new int[]{1, 0, 1}),s2));
		f.addTransition(new Transition(s2,0,new LexicographicWeight(new int[]{1, 1, 1}),s4));
		f.addTransition(new Transition(s3,0,new LexicographicWeight(new int[]{1, 0, 0}),s4));

		System.out.println(f);
		
		double[] weights = { 0.5, 1, 1.5 };
		RealWeight w = null;
		
		stateiter.init(f.transitions);
		while (stateiter.hasNext())
		{
			transiter.init(f.transitions, stateiter.next());
			while (transiter.hasNext())
			{
				Transition t = transiter.next();
				int[] v = (int[])((LexicographicWeight)t.weight).value();
				double dot = 0;
				for (int i = 0; i < v.length; i++) dot += v[i] * weights[i];
				t.weight = new RealWeight(dot);
			}
		}
		
		System.out.println(f);
		
		apply(f,new LogSemiring(),1e-15);
			
		System.out.println(f);
	
		stateiter.init(f.transitions);
		while (stateiter.hasNext())
		{
			int state = stateiter.next();
			transiter.init(f.transitions, state);
			while (transiter.hasNext())
			{
				Transition t = transiter.next();
				w = (RealWeight)t.weight;
				// Maps -log p back to the probability p.
				t.weight = new RealWeight(Math.exp(-w.doubleValue()));
			}
		}
		
		System.out.println(f);

	}
}

/* EOF */

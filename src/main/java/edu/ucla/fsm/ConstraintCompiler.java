package edu.ucla.fsm;

import edu.ucla.util.IntArrayComparator;
import edu.ucla.util.Node;
import edu.ucla.util.RegexpParser;
import edu.ucla.util.Scanner;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

/** Compile a markedness constraint, written as a regular expression over
segment names, into a deterministic acceptor that searches for the pattern.
*/
public class ConstraintCompiler
{
	/** Compile a soft constraint: every state is final, and a transition weighs
	1 where a match of the pattern ends, 0 elsewhere, so a path weighs the
	number of matches.
	@param regexp The pattern, e.g. (a|b) (c).
	@param symbolTable Map from segment names to symbols; # is 0.
	@return A deterministic acceptor with IntegerWeights.
	*/
	public static FSM markednessSoft(String regexp, HashMap<String, Integer> symbolTable)
	{
		// The soft machine keeps every transition and marks each completed match with weight 1.
		return(compile(regexp, symbolTable, false));
	}

	/** Compile a hard constraint: the machine of markednessSoft without the
	transitions that would complete a match, all weights 0, so it accepts the
	words in which the pattern never matches.
	@param regexp The pattern, e.g. (a|b) (c).
	@param symbolTable Map from segment names to symbols; # is 0.
	@return A deterministic acceptor with IntegerWeights.
	*/
	public static FSM markednessHard(String regexp, HashMap<String, Integer> symbolTable)
	{
		// The hard machine has no transition that completes a match, so a word with a match finds
		// no path.
		return(compile(regexp, symbolTable, true));
	}

	/** Build the epsilon NFA of the pattern, then the searching acceptor.
	@param regexp The pattern.
	@param symbolTable Map from segment names to symbols.
	@param hard true for markednessHard, false for markednessSoft.
	@return The acceptor.
	*/
	static FSM compile(String regexp, HashMap<String, Integer> symbolTable, boolean hard)
	{
		Node tree = new RegexpParser(new Scanner(regexp)).parse();
		FSM nfa = new FSM();
		// NFA states are numbered from 0 by one counter shared across the whole parse tree.
		int[] ends = thompson(tree, nfa, symbolTable, new int[] {0});
		int start = ends[0];
		int end = ends[1];

		// The symbols are sorted so that each state's transitions, and the order in which states
		// are found, do not depend on hash order.
		int[] symbols = new int[symbolTable.size()];
		int k = 0;
		for (int s : symbolTable.values()) symbols[k++] = s;
		Arrays.sort(symbols);

		// Each state of the acceptor is an epsilon-closed set of NFA states that
		// always holds the NFA start, so a match may begin at every position.
		TreeMap<int[], Integer> ids = new TreeMap<int[], Integer>(new IntArrayComparator());
		ArrayList<int[]> sets = new ArrayList<int[]>();
		LinkedList<Integer> queue = new LinkedList<Integer>();
		FSM f = new FSM();

		int[] first = closure(nfa, new int[] {start});
		ids.put(first, 0);
		sets.add(first);
		queue.add(0);
		f.addInitialState(0);
		while (!queue.isEmpty())
		{
			int src = queue.removeFirst();
			// Every state is final, so any prefix that stays on a path is accepted.
			f.addFinalState(src);
			int[] set = sets.get(src);
			for (int symbol : symbols)
			{
				TIntArrayList move = new TIntArrayList();
				// Without the NFA start in every move, a match could begin only at the first
				// position.
				move.add(start);
				for (int s : set)
				{
					ArrayList<Transition> al = nfa.transitions.get(s);
					if (al == null) continue;
					for (Transition t : al)
					{
						if (t.input == symbol) move.add(t.dest);
					}
				}
				int[] dest = closure(nfa, move.toNativeArray());
				// The closure is sorted, so a binary search finds the NFA end state, and the end
				// state means a match ends on this symbol.
				boolean match = Arrays.binarySearch(dest, end) >= 0;
				// In the hard machine the transition is dropped before its destination gets an id,
				// so sets reached only through a match never become states.
				if (hard && match) continue;

				// IntArrayComparator compares contents, so an equal set built again maps to the
				// same acceptor state.
				Integer id = ids.get(dest);
				if (id == null)
				{
					id = sets.size();
					ids.put(dest, id);
					sets.add(dest);
					queue.add(id);
				}
				// For (a) (b), after a and then b the set holds the end state, so that b
				// transition weighs 1 and the others weigh 0.
				f.addTransition(new Transition(src, symbol, symbol, new IntegerWeight(match ? 1 : 0), id));
			}
		}
		return(f);
	}

	/** Add the Thompson fragment of a parse tree node to the NFA.
	@param node The node.
	@param nfa The NFA; epsilon transitions have input -1.
	@param symbolTable Map from segment names to symbols.
	@param next Holds the next free state number.
	@return The start and end states of the fragment.
	*/
	static int[] thompson(Node node, FSM nfa, HashMap<String, Integer> symbolTable, int[] next)
	{
		// A group adds no states of its own.
		if (node.type == Node.Type.GROUP)
		{
			return(thompson(node.left, nfa, symbolTable, next));
		}
		if (node.type == Node.Type.SEGMENT)
		{
			Integer symbol = symbolTable.get(node.data);
			if (symbol == null)
			{
				System.out.println("Error: segment " + node.data + " in the constraint is not in the symbol table");
				System.exit(1);
			}
			// Each fragment gets two fresh states, its start and its end.
			int s = next[0]++;
			int e = next[0]++;
			nfa.addTransition(new Transition(s, symbol, symbol, null, e));
			return(new int[] {s, e});
		}

		int[] left = thompson(node.left, nfa, symbolTable, next);
		if (node.type == Node.Type.DOT)
		{
			int[] right = thompson(node.right, nfa, symbolTable, next);
			// Concatenation links the left end to the right start by an epsilon transition.
			nfa.addTransition(new Transition(left[1], right[0]));
			return(new int[] {left[0], right[1]});
		}
		// Alternation and star both wrap the left fragment in a new start and end.
		int s = next[0]++;
		int e = next[0]++;
		nfa.addTransition(new Transition(s, left[0]));
		nfa.addTransition(new Transition(left[1], e));
		if (node.type == Node.Type.PIPE)
		{
			int[] right = thompson(node.right, nfa, symbolTable, next);
			nfa.addTransition(new Transition(s, right[0]));
			nfa.addTransition(new Transition(right[1], e));
		}
		else // STAR
		{
			// The s to e link allows zero repeats, and the loop from the end back to the start
			// allows more than one.
			nfa.addTransition(new Transition(s, e));
			nfa.addTransition(new Transition(left[1], left[0]));
		}
		return(new int[] {s, e});
	}

	/** The epsilon closure of a set of NFA states.
	@param nfa The NFA.
	@param states The states.
	@return The closure, sorted.
	*/
	static int[] closure(FSM nfa, int[] states)
	{
		// Each given state is in its own closure.
		TIntHashSet seen = new TIntHashSet(states);
		TIntArrayList todo = new TIntArrayList(states);
		while (!todo.isEmpty())
		{
			ArrayList<Transition> al = nfa.transitions.get(todo.remove(todo.size() - 1));
			if (al == null) continue;
			for (Transition t : al)
			{
				// seen.add is false for a state already met, so each state is expanded once and
				// the epsilon cycles of a star still end.
				if (t.input == -1 && seen.add(t.dest)) todo.add(t.dest);
			}
		}
		// Sorted, so that equal sets compare equal as map keys and can be binary searched.
		int[] closed = seen.toArray();
		Arrays.sort(closed);
		return(closed);
	}
}

/* EOF */

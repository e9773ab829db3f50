package edu.ucla.fsm;

import edu.ucla.util.Counter;

import java.util.Map;
import java.util.TreeMap;

/**
   Builds a prefix tree acceptor FSM from a map of words to counts.
**/
public class PrefixTree {
    /**
     * The id counter is static; apply resets it, so every tree numbers its states from 0.
     */
    static TransitionIterator transiter = new TransitionIterator();
    static int id = 0;

    public static FSM apply(TreeMap<int[], Counter> data) {
        FSM ret = new FSM();
        // Every word starts from the state made here, state 0.
        id = 0;
        ret.addInitialState(id++);
        for (Map.Entry<int[], Counter> entry:data.entrySet()) {
            PrefixTree.apply(ret, entry.getKey(), entry.getValue().value);
        }
        return ret;
    }

    static void apply(FSM fsm, int[] word, int wgt) {
        Transition trans = null;
        int src = 0;
        for (int input:word) {

            boolean found = false;
            transiter.init(fsm.transitions, src);
            while (transiter.hasNext()) {
                trans = transiter.next();
                // The word follows an existing arc with the same input symbol and adds its count
                // to that arc's weight, so shared prefixes share states.
                if (trans.input == input) {
                    ((IntegerWeight2)trans.weight).add(wgt);
                    src = trans.dest;
                    found = true;
                    break;
                }
            }

            if (!found) {
                int dest = id++;
                // A new arc takes output -1 and starts with this word's count.
                fsm.addTransition(new Transition(src, input, -1, 
                                                 new IntegerWeight2(wgt), 
                                                 dest));
                src = dest;
            }
        }
        // The state where the word ends is marked final; an empty word marks state 0.
        fsm.addFinalState(src);
    }

    public static void main(String[] args) throws Exception {
        Alphabet alphabet = FeatureMatrixReader.apply(args[0]);
        CorpusReader cr = CorpusReader.apply(args[1], alphabet, true);
        FSM fsm = PrefixTree.apply(cr.data);
        System.out.println(fsm);
    }
}

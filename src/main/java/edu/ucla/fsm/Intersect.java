/*
 * Builds the intersection of two FSMs by a breadth-first walk over pairs of states, one state from
 * each machine. Every pair of initial states and every pair of final states is numbered and queued
 * first. Each dequeued pair is then expanded by matching its left state's transitions in fsm1
 * against its right state's transitions in fsm2. The factory merges each matching pair into one
 * transition, and any unseen destination pair is given the next id. The static queue, map and
 * counter are shared between calls, and apply resets them before each run.
 */
package edu.ucla.fsm;

import gnu.trove.TObjectIntHashMap;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
   Generates the intersection of two FSMs.
**/
public class Intersect {
    static StateIterator stateiter1 = new StateIterator();
    static StateIterator stateiter2 = new StateIterator();
    static TransitionIterator transiter1 = new TransitionIterator();
    static TransitionIterator transiter2 = new TransitionIterator();
    static LinkedList<StatePair> queue = new LinkedList<StatePair>();
    /**
     * Maps each (fsm1 state, fsm2 state) pair to its id in the result. A pair is put here at the
     * same moment it is queued, so each pair gets one id and is expanded only once.
     */
    static TObjectIntHashMap<StatePair> discovered = 
        new TObjectIntHashMap<StatePair>();
    static int id = 0;
    public static int verbosity = 0;

    /**
       Intersects the first FSM with the second.

       Maintains a queue into which state pairs are added as needed.
       A (s1, s2) pair is added to the queue when it is the destination
       of a (t1, t2) transition pair where t1 is in FSM1 and t2 is in
       FSM2.
    **/
    public static FSM apply(FSM fsm1, FSM fsm2, 
                            TransitionFactory factory) {
        // Clearing the shared structures and zeroing id makes each result number its states from
        // 0.
        queue.clear();
        discovered.clear();
        id = 0;
        FSM intersection = new FSM();
        StatePair statepair = null;
        int src = 0;
        int dest = 0;
        
        // add initial state pairs to the queue
        stateiter1.init(fsm1.initials);
        while (stateiter1.hasNext()) {
            src = stateiter1.next();
            stateiter2.init(fsm2.initials);
            while (stateiter2.hasNext()) {
                dest = stateiter2.next();
                statepair = new StatePair(src, dest);
                // Each pair of initial states gets a fresh id; e.g. initials {0} and {0,1} give
                // (0,0)->0 and (0,1)->1.
                intersection.addInitialState(id);
                discovered.put(statepair, id);
                ++id;
                queue.add(statepair);
            }
        }
        
        // save final state for later
        stateiter1.init(fsm1.finals);
        while (stateiter1.hasNext()) {
            src = stateiter1.next();
            stateiter2.init(fsm2.finals);
            while (stateiter2.hasNext()) {
                dest = stateiter2.next();
                statepair = new StatePair(src, dest);
                // A final pair may already have an id, e.g. when both states are also initial;
                // reusing it avoids queueing the pair twice.
                if (discovered.containsKey(statepair)) {
                    // the final state was already previously discovered
                    // via some other path
                    intersection.addFinalState(discovered.get(statepair));
                }
                else {
                    // New final pairs are numbered and queued here, so they enter the result and
                    // the search even if no path from an initial pair reaches them.
                    intersection.addFinalState(id);
                    discovered.put(statepair, id);
                    ++id;
                    queue.add(statepair);
                }
            }
        }

        // fsm2's transitions are sorted with the same factory that transiter2 receives below,
        // once, before the search starts.
        fsm2.sortTransitions(factory);
        Transition trans1, trans2, trans3 = null;
        StatePair destPair = null;
        int dstId = 0;
        while (true) {
            try {
                // An empty queue ends the search through the exception thrown by removeFirst.
                statepair = queue.removeFirst();
            }
            catch (NoSuchElementException e) {
                break;
            }
            // Every queued pair was put into discovered when it was queued, so this lookup gives
            // the id of the state being expanded.
            src = discovered.get(statepair);

            transiter1.init(fsm1.transitions, statepair.left);
            while (transiter1.hasNext()) {
                trans1 = transiter1.next();

                transiter2.init(fsm2.transitions, statepair.right, trans1,
                                factory);
                while (transiter2.hasNext()) {
                    trans2 = transiter2.next();

                    // A null result means the two transitions cannot be combined, so no edge is
                    // added for this pair.
                    trans3 = factory.apply(trans1, trans2);
                    if (trans3 == null) {
                        continue;
                    }

                    // The combined transition is given result ids: its source is this pair's id
                    // and its destination is the id of the pair of the two destinations.
                    trans3.src = src;
                    destPair = new StatePair(trans1.dest, trans2.dest);
                    if (discovered.containsKey(destPair)) {
                        dstId = discovered.get(destPair);
                        trans3.dest = dstId;
                        intersection.addTransition(trans3);
                    }
                    else {
                        // An unseen destination pair takes the next id and is queued; ids only
                        // grow, so states are numbered in discovery order.
                        dstId = id;
                        trans3.dest = dstId;
                        intersection.addTransition(trans3);
                        discovered.put(destPair, id);
                        ++id;
                        queue.add(destPair);
                    }
                }
            }
        }

        // The finished machine is printed only when verbosity is above 9.
        if (verbosity > 9)
            System.out.println(intersection);
        return intersection;
    }
}

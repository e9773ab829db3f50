/*
 * Stores a directed relation over Integer nodes. S holds every node, and R maps each node to a map
 * of its successors whose values are optional edge labels. add inserts nodes and edges and clears
 * the set of minimal nodes that min builds lazily. transReduc, inverse and tree each return a new
 * relation built from a clone of S and new successor maps, so this relation is left unchanged.
 * printDotFormat writes the relation in Graphviz dot syntax.
 */
package edu.ucla.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BinaryRelation {
    /**
     * Static and shared by all instances: get returns this same map for any node that has no
     * successors.
     */
    static HashMap<Integer, Object> EMPTY_SET = new HashMap<Integer, Object>();
    HashSet<Integer> S = null;
    /**
     * Cache for min(). Null means it must be rebuilt, and every add sets it back to null.
     */
    HashSet<Integer> Smin = null;
    HashMap<Integer, HashMap<Integer, Object> > R = null;

    public BinaryRelation() {
        S = new HashSet<Integer>();
        R = new HashMap<Integer, HashMap<Integer, Object> >();
    }

    /**
     * Takes the given set and map as they are, without copying them; Smin stays null, so the first
     * min() call computes it.
     */
    public BinaryRelation(HashSet<Integer> _s, HashMap<Integer, HashMap<Integer, Object> > _r) {
        S = _s;
        R = _r;
    }

    public void add(Integer a) {
        Smin = null;
        S.add(a);
    }
    public void add(Integer a, Integer b) {
        Smin = null;
        S.add(a);
        S.add(b);
        if (!R.containsKey(a)) {
            R.put(a, new HashMap<Integer, Object>());
        }
        R.get(a).put(b, null);
    }
    public void add(Integer a, Integer b, Object o) {
        add(a, b);
        R.get(a).put(b, o);
    }
    /**
     * Returns the stored successor map itself, so the caller sees edges added to that node later.
     */
    public HashMap<Integer, Object> get(Integer a) {
        if (R.containsKey(a)) {
            return R.get(a);
        }
        return EMPTY_SET;
    }
    // returns the min nodes
    public HashSet<Integer> min() {
        // A node is minimal when no edge points to it, so the set starts as all of S and every
        // successor is removed from it.
        if (Smin != null) return Smin;
        Smin = new HashSet<Integer>(S);
        for (Integer a : R.keySet()) {
            for (Integer b : R.get(a).keySet()) {
                Smin.remove(b);
            }
        }
        return Smin;
    }
    public BinaryRelation transReduc() {
        // this monster method transitively reduces a graph
        HashMap<Integer, HashMap<Integer, Object> > copy_R = new HashMap<Integer, HashMap<Integer, Object> >();
        // An edge c->e is dropped when some direct successor d of c also has an edge d->e. For
        // main's relation (0->1,2,3; 1->2,3; 2->3), node 0 loses 2 and 3 and node 1 loses 3, which
        // leaves 0->1, 1->2 and 2->3.
        for (Integer c : R.keySet()) {
            HashMap<Integer, Object> successors = R.get(c);
            HashMap<Integer, Object> reduced = new HashMap<Integer, Object>(successors);
            for (Integer d : successors.keySet()) {
                if (!R.containsKey(d))
                    continue;
                for (Integer e : R.get(d).keySet()) {
                    reduced.remove(e);
                }
            }
            // A node left with no successors gets no entry in the new R, whereas tree() keeps such
            // nodes with empty maps.
            if (reduced.keySet().isEmpty()) continue;
            copy_R.put(c, reduced);
        }
        return new BinaryRelation((HashSet) S.clone(), copy_R);
    }
    public BinaryRelation inverse() {
        HashMap<Integer, HashMap<Integer, Object> > copy_R = new HashMap<Integer, HashMap<Integer, Object> >();
        for (Integer b : R.keySet()) {
            HashMap<Integer, Object> successors = R.get(b);
            for (Integer c : successors.keySet()) {
                if (!copy_R.containsKey(c)) {
                    copy_R.put(c, new HashMap<Integer, Object>());
                }
                // Each reversed edge keeps the label of the edge it came from.
                copy_R.get(c).put(b, successors.get(c));
            }
        }
        return new BinaryRelation((HashSet) S.clone(), copy_R);
    }
    public BinaryRelation tree() {
        HashMap<Integer, HashMap<Integer, Object> > copy_R = new HashMap<Integer, HashMap<Integer, Object> >();
        HashSet<Integer> alreadyPlaced = new HashSet<Integer>();
        for (Integer c : R.keySet()) {
            HashMap<Integer, Object> successors = R.get(c);
            HashMap<Integer, Object> reduced = new HashMap<Integer, Object>();
            for (Integer d : successors.keySet()) {
                // A node is kept as a successor only under the first key, in HashMap iteration
                // order, that lists it, so every node ends up with at most one parent; which
                // parent survives depends on that order.
                if (alreadyPlaced.contains(d)) continue;
                reduced.put(d, successors.get(d));
                alreadyPlaced.add(d);
            }
            copy_R.put(c, reduced);
        }
        return new BinaryRelation((HashSet) S.clone(), copy_R);
    }
    public void printDotFormat() {
        System.out.println("digraph G {");
        // Minimal nodes are drawn bold, and an edge with a non-null label carries that label in
        // dot.
        for (Integer a : min()) {
            System.out.println(a + " [style=bold]");
        }
        Object o = null;
        for (Integer a : R.keySet()) {
            HashMap<Integer, Object> successors = R.get(a);
            for (Integer b : successors.keySet()) {
                o = successors.get(b);
                if (o != null) {
                    System.out.println(a + " -> " + b + " [label=" + o + "]");
                } else {
                    System.out.println(a + " -> " + b);
                }
            }
        }
        System.out.println("}");
    }
    public String toString() {
        return "S: " + S.toString() + "\n" + "R: " + R.toString();
    }
    public static void main(String[] argv) throws Exception {
        BinaryRelation R0 = new BinaryRelation();

        R0.add(0, 1);
        R0.add(0, 2);
        R0.add(0, 3);
        R0.add(1, 2);
        R0.add(1, 3);
        R0.add(2, 3);

        System.out.println(R0);
        System.out.println(R0.transReduc());

        System.out.println(R0.inverse().transReduc());
    }
}

/*
 * Walks a BinaryRelation level by level, starting from its minimal nodes. The successors of the
 * node last returned are queued only at the next call to next, so calling prune() in between skips
 * that node's subtree.
 */
package edu.ucla.util;

import java.util.LinkedList;

public class BreadthFirstIterator {
    LinkedList<Integer> Q = new LinkedList<Integer>();
    BinaryRelation T = null;
    Integer t = null;
    public void init(BinaryRelation _T) {
        T = _T;
        Q.clear();
        Q.addAll(T.min());
        t = null;
    }
    public Integer next() {
        if (t != null) {
            for (Integer u : T.get(t).keySet())
                Q.add(u);
        }
        if (Q.isEmpty()) return null;
        t = Q.poll();
        return t;
    }
    public void prune() {
        t = null;
    }
}

/*
 * Builds a segment n-gram trie over a corpus by inserting each unigram, bigram, trigram and, when
 * projection.maxGramSize exceeds 3, each four-gram explicitly, then compiling every node. The
 * queries take a constraint, which is an array of natural class indices. getCount and getCountHist
 * match constraints of up to four positions through nested loops over a dense child array, using
 * the shared nodes array as the current path. getCountNew instead expands level by level through
 * the Q buffers using BitSet intersections. The counts, countHist and Q buffers are reused between
 * calls.
 */
package edu.ucla.fsm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableInt;

public class SequenceIndexerGold {

    /**
     * Sizes countHist, so an entry must match fewer than this many times to get a slot.
     */
    static int MAXIMUM_VIOLATIONS = 50;
    Projection projection;
    Corpus corpus;
    Node rtNode;
    /**
     * Holds the current matched path, one node per constraint position; its length of 4 matches
     * the constraint limit.
     */
    Node[] nodes;
    int[] counts;
    int[] countHist;
    double[] countProbDistrib;
    /**
     * Q holds the frontier being built, Qold the frontier being expanded, and Qtmp is used only to
     * swap the two.
     */
    ArrayList<Node> Q;
    ArrayList<Node> Qold;
    ArrayList<Node> Qtmp;

    public SequenceIndexerGold(Projection projection, Corpus corpus) {
	this.projection = null;
	this.corpus = null;
	rtNode = null;
	nodes = new Node[4];
	counts = null;
        countHist = null;
        countProbDistrib = null;

	Q = new ArrayList<Node>(); // used for search
	Qold = new ArrayList<Node>(); // used for search
	Qtmp = new ArrayList<Node>(); // used for search

	this.projection = projection;
	this.corpus = corpus;
	rtNode = new Node(null, -1);
	counts = new int[this.corpus.data_size];
        countHist = new int[MAXIMUM_VIOLATIONS];
	int[] key = null;
	int freq = 0;
	int nKey = 0;
	int[] unigram = new int[1];
	int[] bigram = new int[2];
	int[] trigram = new int[3];
	int[] fourgram = new int[4];
	// Inserts each n-gram starting at i separately, so a node's count is the number of times
	// exactly that n-gram occurs, weighted by frequency.
	for (int dataIndex = corpus.data_size - 1; dataIndex >= 0; dataIndex--) {
	    key = corpus.data_key[dataIndex];
	    freq = corpus.data_freq[dataIndex];
	    nKey = key.length;

	    for (int i = 0; i < nKey; i++) {

		unigram[0] = key[i];
		update(rtNode, unigram, dataIndex, freq);
		// Each nested test guarantees the next index exists: i != nKey-1 allows key[i+1], i !=
		// nKey-2 allows key[i+2], and i != nKey-3 allows key[i+3].
		if (i != nKey - 1) {
		    bigram[0] = key[i];
		    bigram[1] = key[i + 1];
		    update(rtNode, bigram, dataIndex, freq);
		    if (i != nKey - 2) {
			trigram[0] = key[i];
			trigram[1] = key[i + 1];
			trigram[2] = key[i + 2];
			update(rtNode, trigram, dataIndex, freq);
			if (i != nKey - 3 && projection.maxGramSize > 3) {
			    fourgram[0] = key[i];
			    fourgram[1] = key[i + 1];
			    fourgram[2] = key[i + 2];
			    fourgram[3] = key[i + 3];
			    update(rtNode, fourgram, dataIndex, freq);
			}
		    }
		}

	    }


	}

	compile();

    }

    /**
     * Descends from rt along sequence, creating missing nodes. Only the final node is credited,
     * with one occurrence for dataIndex and freq added to its count.
     */
    public void update(Node rt, int sequence[], int dataIndex, int freq) {
	Node parent = rt;
	Node child = null;
	int nSegs = sequence.length;

	for (int k = 0; k < nSegs; k++) {
	    if (!parent.descendents.containsKey(sequence[k]))
		parent.descendents.put(sequence[k], new Node(parent, sequence[k]));
	    child = parent.descendents.get(sequence[k]);
	    parent = child;
	}


	if (parent.counts.containsKey(dataIndex))
	    parent.counts.get(dataIndex).add(1);
	else
	    parent.counts.put(dataIndex, new MutableInt(1));
	parent.count += freq;
    }

    public void compile() {
	compile(rtNode);
    }

    /**
     * Compiles the subtree in preorder; getCount and getCountHist need every descendents_ array
     * built first.
     */
    public void compile(Node parent) {

	parent.compile();
	for (Integer child: parent.descendents.keySet()) {
	    compile(parent.descendents.get(child));
	}


    }

    /**
     * Sums the counts of trie nodes matched by the constraint, one natural class per position and
     * four positions at most.
     */
    public int getCount(int[] constraint) {
	int constraintLen = constraint.length;
	if (constraintLen > 4) {
	    System.out.println("Error: SequenceIndexer.getCount() not implemented for constraints of length > 4");
	    System.exit(1);
	}
	int[][] naturalClassSegments = projection.alphabet.naturalClassSegments;
	Node[] nodes_ = null; // just a reference
	int[] classMembers = null; // just a reference
	int[] constraintTmp_1 = new int[1];
	int[] constraintTmp_2 = new int[1];
	int[] constraintTmp_3 = new int[1];

	int count = 0;

	// walk one natural class per constraint position; a negative entry refers back to an earlier matched segment
	for (int i_1: naturalClassSegments[constraint[0]]) {

	    // descendents_ is a dense array indexed by segment id, where null means no child; it
	    // exists only after compile.
	    nodes_ = rtNode.descendents_;
	    nodes[0] = nodes_[i_1];
	    if (nodes[0] == null)
		continue;
	    if (constraintLen == 1) {
		count += nodes[0].count;
		continue;
	    }

	    // A negative entry -d means "the same segment as d positions back". For example,
	    // constraint {c, -1} makes the second segment equal nodes[0].segmentId, which counts
	    // doubled segments from class c.
	    if (constraint[1] >= 0)
		classMembers = naturalClassSegments[constraint[1]];
	    else {
		constraintTmp_1[0] = nodes[1 + constraint[1]].segmentId;
		classMembers = constraintTmp_1;
	    }
	    for (int i_2: classMembers) {

		nodes_ = nodes[0].descendents_;

		nodes[1] = nodes_[i_2];

		if (nodes[1] == null)
		    continue;

		if (constraintLen == 2) {
		    count += nodes[1].count;
		    continue;
		}

		if (constraint[2] >= 0)
		    classMembers = naturalClassSegments[constraint[2]];
		else {
		    constraintTmp_2[0] = nodes[2 + constraint[2]].segmentId;
		    classMembers = constraintTmp_2;
		}
		for (int i_3: classMembers) {

		    nodes_ = nodes[1].descendents_;

		    nodes[2] = nodes_[i_3];

		    if (nodes[2] == null)
			continue;

		    if (constraintLen == 3) {
			count += nodes[2].count;
			continue;
		    }

		    if (constraint[3] >= 0)
			classMembers = naturalClassSegments[constraint[3]];
		    else {
			constraintTmp_3[0] = nodes[3 + constraint[3]].segmentId;
			classMembers = constraintTmp_3;
		    }
		    for (int i_4: classMembers) {

			nodes_ = nodes[2].descendents_;

			nodes[3] = nodes_[i_4];

			if (nodes[3] == null)
			    continue;

			// Only reached at depth 4, since shorter constraints already continued at their own
			// level.
			if (constraintLen == 4)
			    count += nodes[3].count;
		    }


		}

	    }


	}

	return count;
    }

    /**
     * Matches the constraint breadth-first: each level intersects the position's natural class set
     * with each frontier node's child set. Counts are added at the last position only. Every entry
     * must be a natural class index.
     */
    public int getCountNew(int[] constraint) {
	int constraintLen = constraint.length;
	BitSet bits = new BitSet(projection.alphabet.number_of_segments);
	BitSet classMembers = null;

	int count = 0;

	// For a non-empty constraint, Q ends every call empty, so the root alone seeds this search.
	Q.add(rtNode);
	Qold.clear();

	for (int k = 0; k < constraintLen; k++) {

	    // Swaps the buffers, so the frontier just built becomes the one to expand, and the old
	    // list is cleared for reuse.
	    Qtmp = Qold;
	    Qold = Q;
	    Q = Qtmp;
	    Q.clear();  // for next round

	    classMembers = projection.alphabet.naturalClassSets[constraint[k]];
	    for (Node parent: Qold) {

		bits.clear();
		bits.or(classMembers);
		// The bits left are the class members that actually occur as children of parent.
		bits.and(parent.descendentSet);

		for (int segmentId = bits.nextSetBit(0); segmentId != -1; segmentId = bits.nextSetBit(segmentId + 1)) {

		    Node child = parent.descendents.get(segmentId);
		    if (k == constraintLen - 1)
			count += child.count;
		    else
			Q.add(child);

		}

	    }
	    // No partial match survives, so deeper positions cannot add to the count.
	    if (Q.isEmpty())
		break;
	}

	return count;
    }

    /**
     * Normalises the histogram by the total corpus frequency and truncates it after the last
     * nonzero slot. For example, [2,5,3,0,...] with total 10 yields [0.2,0.5,0.3].
     */
    public double[] getCountProbDistrib(int[] constraint) {
	
         getCountHist(constraint);
	 int maxCount = 0;
	 double sum = corpus.total_data_freq;
	 double[] probDistrib = new double[countHist.length];
	 for (int i_count = 0; i_count < countHist.length; i_count++)
	     if (countHist[i_count] != 0) {
		 probDistrib[i_count] = (double) countHist[i_count] / sum;
		 maxCount = i_count + 1;
	     }
	 
	 countProbDistrib = Arrays.copyOf(probDistrib,maxCount);
	 return countProbDistrib;
	 
    }

    /**
     * Performs the same nested walk as getCount, but adds each matched end node's per-entry
     * occurrences into counts. It then turns them into a frequency-weighted histogram of match
     * counts.
     */
    public int[] getCountHist(int[] constraint) {
	int constraintLen = constraint.length;
	if (constraintLen > 4) {
	    System.out.println("Error: SequenceIndexer.getCountHist() not implemented for constraints of length > 4");
	    System.exit(1);
	}
	int[][] naturalClassSegments = projection.alphabet.naturalClassSegments;
	Node[] nodes_ = null; // just a reference
	int[] classMembers = null; // just a reference
	int[] constraintTmp_1 = new int[1];
	int[] constraintTmp_2 = new int[1];
	int[] constraintTmp_3 = new int[1];

	// walk one natural class per constraint position; a negative entry refers back to an earlier matched segment
	Arrays.fill(counts, 0);
	// Both shared buffers must start at zero, since accumulate and the histogram loop only add.
	Arrays.fill(countHist, 0);
	for (int i_1: naturalClassSegments[constraint[0]]) {

	    nodes_ = rtNode.descendents_;
	    nodes[0] = nodes_[i_1];
	    if (nodes[0] == null)
		continue;
	    if (constraintLen == 1) {
		accumulate(nodes[0]);
		continue;
	    }

	    if (constraint[1] >= 0)
		classMembers = naturalClassSegments[constraint[1]];
	    else {
		constraintTmp_1[0] = nodes[1 + constraint[1]].segmentId;
		classMembers = constraintTmp_1;
	    }
	    for (int i_2: classMembers) {

		nodes_ = nodes[0].descendents_;

		nodes[1] = nodes_[i_2];

		if (nodes[1] == null)
		    continue;

		if (constraintLen == 2) {
		    accumulate(nodes[1]);
		    continue;
		}

		if (constraint[2] >= 0)
		    classMembers = naturalClassSegments[constraint[2]];
		else {
		    constraintTmp_2[0] = nodes[2 + constraint[2]].segmentId;
		    classMembers = constraintTmp_2;
		}
		for (int i_3: classMembers) {

		    nodes_ = nodes[1].descendents_;

		    nodes[2] = nodes_[i_3];

		    if (nodes[2] == null)
			continue;

		    if (constraintLen == 3) {
			accumulate(nodes[2]);
			continue;
		    }

		    if (constraint[3] >= 0)
			classMembers = naturalClassSegments[constraint[3]];
		    else {
			constraintTmp_3[0] = nodes[3 + constraint[3]].segmentId;
			classMembers = constraintTmp_3;
		    }
		    for (int i_4: classMembers) {

			nodes_ = nodes[2].descendents_;

			nodes[3] = nodes_[i_4];

			if (nodes[3] == null)
			    continue;

			if (constraintLen == 4)
			    accumulate(nodes[3]);
		    }


		}

	    }


	}

	// construct countHist
	int totalCount = 0;
	int key = 0, value = 0;
	// For example, entry 0 with frequency 3 and two matches adds 3 to countHist[2]; entries with
	// no matches are left for slot 0.
	for (int i_data = corpus.data_size - 1; i_data >= 0; i_data--)
	    if (counts[i_data] > 0) {
		key = counts[i_data];
		value = corpus.data_freq[i_data];
		countHist[key] += value;
		totalCount += value;
	    }
	// Slot 0 receives the corpus frequency not covered by any matching entry.
	countHist[0] = corpus.total_data_freq - totalCount;

	return countHist;
    }

    /**
     * Adds one node's per-entry occurrence counts into the shared counts array, using the arrays
     * built by Node.compile.
     */
    public final void accumulate(Node node) {
	for (int k = node.counts_key.length - 1; k >= 0; k--) {
	    counts[node.counts_key[k]] += node.counts_value[k];
	}
    }

    public void print() {
	printNode(rtNode, 0);
    }

    /**
     * Prints the subtree in preorder, one tab per depth level.
     */
    public void printNode(Node node, int indent) {

	for (int i = 0; i < indent; i++)
      	    System.out.print("\t");

	System.out.println(node);

	for (Map.Entry<Integer, Node> entry: node.descendents.entrySet()) {
	    Node child = entry.getValue();
	    printNode(child, indent + 1);
	}

    }

    /**
     * Trie node for one segment; segmentId -1 marks the root.
     */
    class Node {

        int segmentId;
	int count;
	Node parent;
	HashMap<Integer, MutableInt> counts;
	int counts_key[];
	int counts_value[];
	HashMap<Integer, Node> descendents;
	int nDescendents;
	BitSet descendentSet;
        /**
         * Dense copy of descendents, indexed by segment id, for constant-time child lookup in the
         * nested loops.
         */
        Node[] descendents_;

	Node(Node parent, int segmentId) {
	    this.segmentId = 0;
	    count = 0;
	    this.parent = null;
	    counts = null;
	    counts_key = null;
	    counts_value = null;
	    descendents = null;
	    nDescendents = 0;
	    descendentSet = null;
	    descendents_ = null;
	    this.parent = parent;
	    this.segmentId = segmentId;
	    count = 0;
	    counts = new HashMap<Integer, MutableInt>();
	    descendents = new HashMap<Integer, Node>();

	}

	/**
	 * Copies the occurrence map into parallel arrays and builds both the child BitSet and the
	 * dense child array. It must run after all inserts, since later inserts would not appear in
	 * these arrays.
	 */
	public void compile() {
	    Set<Integer> keySet = counts.keySet();
	    int size = keySet.size();
	    counts_key = new int[size];
	    counts_value = new int[size];
	    int i = 0;
	    for (int key: keySet) {
		counts_key[i] = key;
		counts_value[i] = counts.get(key).intValue();
		i++;
	    }

	    nDescendents = descendents.size();
	    descendentSet = new BitSet(nDescendents);
	    for (int key: descendents.keySet()) {
		descendentSet.set(key);
	    }

	    // Sized to the whole alphabet, so any segment id used as an index stays in range.
	    descendents_ = new Node[projection.alphabet.number_of_segments];
	    for (int key: descendents.keySet()) {
		descendents_[key] = descendents.get(key);
	    }

	}

	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    // The root has no segment name, so it prints as RT.
	    if (segmentId == -1)
		sb.append("RT");
	    else
		sb.append(projection.alphabet.segment_names.get(segmentId));
	    sb.append(": ");
	    sb.append(count);
	    return sb.toString();
	}

    }
}

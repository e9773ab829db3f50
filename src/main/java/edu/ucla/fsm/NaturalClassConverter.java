package edu.ucla.fsm;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Converts natural class descriptions written in square brackets
 * into parenthesized disjunctions of the segments they denote,
 * using '|' between segments.
 **/
public class NaturalClassConverter {
    static String leftBracket = "\\[";
    static String rightBracket = "\\]";
    static String leftParen = "(";
    static String rightParen = ")";
    static String plus = "+";
    static String minus = "-";
    static String featureSeparator = ",";
    static String wildcard = ".";
    static String pipe = "|";
    static String colon = ":";

    /**
       Converts string with natural class descriptions into 
       an "extended" form separating instances of Sigma
       with parentheses.  For example, with segments a and b
       matching [-X], [-X] converts to (a|b); [c] converts to (c).
    **/
    public static String apply(String s) {
        StringBuilder sb = new StringBuilder();
        // Text before the first '[' is copied as is; in each later piece the text up to ']' is the
        // class, and at most one piece after ']' is kept.
        String[] buf = s.split(leftBracket);
        sb.append(buf[0]);
        for (int i=1, N=buf.length; i<N; ++i) {
            String[] buf2 = buf[i].split(rightBracket);
            sb.append(naturalClass(buf2[0]));
            if (buf2.length>1)
                sb.append(buf2[1]);
        }
        return sb.toString();
    }

    /**
     * Turns P, a description of a natural class, to a line
     * that generates the set of segments in that natural 
     * class.  
     **/
    public static String naturalClass(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(leftParen);
        // Whitespace and any stray brackets are removed before the class is matched.
        s = s.replaceAll("\\p{Space}*","")
            .replaceAll(leftBracket,"")
            .replaceAll(rightBracket,"");

        // properly feature-described
        if (s.startsWith(plus) || s.startsWith(minus)) {
            // A leading + or - marks a feature list such as +F,-G; every segment in Sigma whose
            // features unify is joined with '|', in Sigma order.
            FeatureMatrix fm = new FeatureMatrix(s);
            // true until the first match, so '|' goes only between segments.
            boolean first = true;
            for (Segment sgm: Sigma.segments)
                if ((FeatureMatrix.unify(sgm.features, fm)) != null) {
                    if (!first)
                        sb.append(pipe);
                    else
                        first = false;
                    sb.append((String) sgm.segment.value());
                }
        }
            // explicitly named segment
        else {
            // Otherwise the text must name a segment exactly; an unknown name gives "()".
            for (Segment sgm: Sigma.segments) {
                if (((String) sgm.segment.value()).equals(s)) {
                    sb.append(s);
                    break;
                }
            }
        }
        sb.append(rightParen);
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {

        String[] fts = {"F", "G", "H"};
        Segment[] sgms = {new Segment("a", 
                                      new String[]{minus, minus, minus}),
                          new Segment("b", 
                                      new String[]{minus, minus, plus}),
                          new Segment("c", 
                                      new String[]{minus, plus, minus}),
                          new Segment("d", 
                                      new String[]{plus, minus, minus})};
        List<Segment> sgmlist = new LinkedList<Segment>();
        for (Segment sgm:sgms) sgmlist.add(sgm);
        new Sigma(fts, sgmlist);

        // With the segments above, "[-F]" gives (a|b|c) and "[c]" gives (c).
        String[] tests = {"([+F])?([-F])*([+F,-G,-H])", "[-F]", "[-H]", "[c]"};
        for (String test:tests) {
            System.out.println(test + " : " + NaturalClassConverter.apply(test));
        }

    }
}

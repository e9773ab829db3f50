/*
 * Builds a four-segment alphabet over features F, G and H, then checks that NaturalClassConverter
 * rewrites bracketed feature bundles or segment names into parenthesised alternations of the
 * matching segments. It also checks that FeatureMatrix.unify merges two compatible bundles and
 * gives null when they conflict.
 */
package edu.ucla.fsm;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
   The driver's alphabet: a -,-,- b -,-,+ c -,+,- d +,-,- over F, G, H.
**/
public class NaturalClassConverterTest {
    @Before
    public void setUp() {
        List<Segment> sgms = Arrays.asList(
            new Segment("a", new String[]{"-", "-", "-"}),
            new Segment("b", new String[]{"-", "-", "+"}),
            new Segment("c", new String[]{"-", "+", "-"}),
            new Segment("d", new String[]{"+", "-", "-"}));
        // The Sigma object is not stored here; the tests below rely on its construction alone
        // being enough for the converter to find these segments.
        new Sigma(new String[]{"F", "G", "H"}, sgms);
    }

    @Test
    public void driverStrings() {
        assertEquals("((d))?((a|b|c))*((d))",
                     NaturalClassConverter.apply("([+F])?([-F])*([+F,-G,-H])"));
        assertEquals("(a|b|c)", NaturalClassConverter.apply("[-F]"));
        assertEquals("(a|c|d)", NaturalClassConverter.apply("[-H]"));
        assertEquals("(c)", NaturalClassConverter.apply("[c]"));
    }

    @Test
    public void unknownSegmentGivesEmptyGroup() {
        assertEquals("()", NaturalClassConverter.apply("[e]"));
    }

    @Test
    public void unify() {
        FeatureMatrix plusF = new FeatureMatrix("+F");
        assertNull(FeatureMatrix.unify(plusF, new FeatureMatrix("-F,-G")));
        FeatureMatrix u = FeatureMatrix.unify(plusF, new FeatureMatrix("-G"));
        // Values follow the feature order F, G, H, with 1 for +, -1 for - and 0 for unspecified,
        // so +F joined with -G gives 1, -1, 0.
        assertArrayEquals(new int[]{1, -1, 0}, u.values);
    }
}

package edu.ucla.fsm;

import java.util.List;

/**
   The alphabet that NaturalClassConverter reads: the feature names
   and the segments, held in static fields.
**/
public class Sigma {
    /** Feature names, in the order of every FeatureMatrix. **/
    public static String[] features = null;
    /** Segments, in the order the converter lists them. **/
    public static List<Segment> segments = null;

    /**
     * The static fields are overwritten, so every reader sees the features and segments of the
     * latest Sigma built.
     */
    public Sigma(String[] features, List<Segment> segments) {
        Sigma.features = features;
        Sigma.segments = segments;
    }
}

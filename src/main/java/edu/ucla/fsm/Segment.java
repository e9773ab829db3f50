package edu.ucla.fsm;

/**
   A segment: its name as a Label and its feature values.
**/
public class Segment {
    /** The name; segment.value() is a String. **/
    public Label segment = null;
    public FeatureMatrix features = null;

    /**
       values holds one of "+", "-", "0" per feature of Sigma.
    **/
    public Segment(String name, String[] values) {
        // The Label's value is the name itself, so it always compares and prints as that String.
        this.segment = new StringLabel(name);
        // One value per feature, in the order of Sigma.features.
        this.features = new FeatureMatrix(values);
    }
}

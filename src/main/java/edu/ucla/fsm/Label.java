package edu.ucla.fsm;

/**
   Abstract class for representing FSM labels.
**/
public abstract class Label implements Comparable {
    /**
       Returns the underlying value.
    **/
    public abstract Object value();

    /**
       Returns the result of the intersection operation being performed on
       this instance. Returns null if the intersection of the collections of
       values associated with the two instances is null.
    **/
    public abstract Label unify(Label label);

    /**
       Returns true if the label represents the empty string. False
       otherwise.
    **/
    public abstract boolean isEpsilon();

    /**
       Returns a hashcode for this label.  Labels that differ only in their
       annotations should return the same hashcode.  
    **/
    public abstract int hashCode();

    /**
       Returns a deep copy of the label.  Every appropriate field will
       explicitly be reinitialized rather than simply copied by
       reference.
    **/
    public abstract Label copy();

    /** is this Label modified? **/
    public boolean changed = false;

    /**
     * Subclasses must supply their own text form.
     */
    public abstract String toString();
}

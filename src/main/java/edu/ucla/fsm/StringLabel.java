package edu.ucla.fsm;

/**
   A Label whose value is a String; it is never epsilon.
**/
public class StringLabel extends Label {
    public String value = null;

    public StringLabel(String value) {
        this.value = value;
    }

    public Object value() {
        return this.value;
    }

    /** A copy of this label when both have the same value, else null. **/
    public Label unify(Label label) {
        // Only a label whose value() equals this String unifies; a null label gives null.
        if (label != null && this.value.equals(label.value()))
            return this.copy();
        return null;
    }

    public boolean isEpsilon() {
        return false;
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof StringLabel))
            return false;
        return this.value.equals(((StringLabel) o).value);
    }

    public int compareTo(Object o) {
        // Throws ClassCastException for any other label type; the order is String.compareTo, so
        // "B" comes before "a".
        return this.value.compareTo(((StringLabel) o).value);
    }

    public Label copy() {
        StringLabel l = new StringLabel(this.value);
        // The copy carries the changed flag as well as the value.
        l.changed = this.changed;
        return l;
    }

    public String toString() {
        return this.value;
    }
}

/*
 * Mutable int holder whose equality, hash and ordering all follow the current value, so changing
 * value after the object is placed in a hash-based collection also changes its hash.
 */
package edu.ucla.util;

public class Counter {
    public int value;
    public Counter(int _value) {
        value = _value;
    }
    public int intValue() {
        return value;
    }
    public int compareTo(Object o) {
        if ((o == null) || !(o instanceof Counter)) {
            System.exit(1);
        }
        Counter c = (Counter) o;
        // Returns -1, 1 or 0 as this value is smaller than, larger than or equal to the other.
        if (value < c.value) return -1;
        if (value > c.value) return 1;
        return 0;
    }
    public int hashCode() {
        return value;
    }
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof Counter)) return false;
        Counter c = (Counter) o;
        if (value != c.value) return false;
        return true;
    }
    public String toString() {
        return String.valueOf(value);
    }
}

/*
 * Holds a tuple of one to three ints for use as a hash key or for ordering. len tells how many
 * values are used, and the unused slots stay at -1. equals and compareTo check len and all three
 * slots, and unused slots match because both sides hold -1 there.
 */
package edu.ucla.util;

public class ImmutableIntTuple
{
    public int x0 = -1;
    public int x1 = -1;
    public int x2 = -1;
    public int len = 0;
    public int hashcode = -1;
    public ImmutableIntTuple(int _x0) {
        x0 = _x0;
        len = 1;
        // The hash is computed once, here, in the same way Arrays.hashCode works over the first
        // len values; for (2, 5) it is 31*(31+2)+5 = 1028. Writing the public fields afterwards
        // does not update it.
        hashcode = 31 + x0;
    }
    public ImmutableIntTuple(int _x0, int _x1) {
        x0 = _x0;
        x1 = _x1;
        len = 2;

        hashcode = 31 + x0;
        hashcode = 31*hashcode + x1;
    }
    public ImmutableIntTuple(int _x0, int _x1, int _x2) {
        x0 = _x0;
        x1 = _x1;
        x2 = _x2;
        len = 3;

        hashcode = 31 + x0;
        hashcode = 31*hashcode + x1;
        hashcode = 31*hashcode + x2;
    }
    public int hashCode() {
        return hashcode;
    }
    public int compareTo(Object o) {
        ImmutableIntTuple i = (ImmutableIntTuple) o;
        // Shorter tuples order first, and then values compare from left to right. An argument that
        // is not an ImmutableIntTuple throws ClassCastException.
        if (len != i.len) {
            return len < i.len ? -1 : 1;
        }
        if (x0 != i.x0) {
            return (x0 < i.x0) ? -1 : 1;
        }
        if (x1 != i.x1) {
            return (x1 < i.x1) ? -1 : 1;
        }
        if (x2 != i.x2) {
            return (x2 < i.x2) ? -1 : 1;
        }
        return 0;
    }
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof ImmutableIntTuple)) return false;
        ImmutableIntTuple v = (ImmutableIntTuple) o;
        if (v.len != len) return false;
        if (v.x0 != x0) return false;
        if (v.x1 != x1) return false;
        if (v.x2 != x2) return false;
        return true;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer("<");
        switch(len) {
        case 1:
            sb.append(x0);
            break;
        case 2:
            sb.append(x0);
            sb.append(",");
            sb.append(x1);
            break;
        case 3:
            sb.append(x0);
            sb.append(",");
            sb.append(x1);
            sb.append(",");
            sb.append(x2);
            break;
        default:
            break;
        }
        sb.append(">");
        return sb.toString();
    }
}

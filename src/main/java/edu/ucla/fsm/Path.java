/*
 * Holds one path's input string, output string and weight. Equality, hashing and printing use only
 * the fields that are not null.
 */
package edu.ucla.fsm;

/**
   Store input, output and weight information for a path.
**/
public class Path {
    public String in;
    public String out;
    public Weight wt;

    public Path () {
        this.in = null;
        this.out = null;
        this.wt = null;
    }

    public Path (String in, String out, Weight wt) {
        this.in = in;
        this.out = out;
        this.wt = wt;
    }

    public boolean equals (Object o) {
        if (o == null)
            return false;
        else if (o == this)
            return true;
        else if (!(o instanceof Path))
            return false;
        
        Path p = (Path)o;
        // Only this path's non-null fields are compared, and a null field here matches anything in
        // p. So new Path() equals every Path, but not the other way round.
        if ((this.in != null) && !this.in.equals(p.in))
            return false;
        if ((this.out != null) && !this.out.equals(p.out))
            return false;
        if ((this.wt != null) && !this.wt.equals(p.wt))
            return false;

        return true;
    }

    public int hashCode() {
        // The hash is the sum of the hashes of the non-null fields, with 0 for a path where all
        // are null.
        int ret = 0;
        if (this.in != null)
            ret += this.in.hashCode();
        if (this.out != null)
            ret += this.out.hashCode();
        if (this.wt != null)
            ret += this.wt.hashCode();
	return ret;
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        if (this.in != null)
            ret.append(this.in);
        // " : " is written only when both strings are present; e.g. in "ab" with no output and
        // weight w prints "ab / w".
        if ((this.in != null) && (this.out != null))
            ret.append(" : ");
        if (this.out != null)
            ret.append(this.out);
        if (this.wt != null)
            ret.append(" / " + this.wt.toString());
        return ret.toString();
    }
}

package edu.ucla.fsm;

import java.util.Arrays;

/**
   Container class used to store the state of a natural class.
**/
class NaturalClass implements Comparable {
    /** Explicit designator for this class. **/
    public String name = null;
    /** Features specifying this class. **/
    public int[] features = null;
    /**
     * denotation[i] is true when segment i is in the class; size counts the true entries.
     */
    public boolean[] denotation = null;
    public int size = 0;

    /**
       Instantiates a natural class.
    **/
    public NaturalClass(String name, int[] features, boolean[] denotation) {
        this.name = name;
        this.features = features;
        this.denotation = denotation;
        this.size = 0;
        for (int i=this.denotation.length-1; i>=0; --i) 
            if (this.denotation[i])
                ++this.size;
    }

    /**
     * Equality and hashing use only the denotation, so classes with different names or features
     * but the same segments are equal.
     */
    public int hashCode() {
        return Arrays.hashCode(this.denotation);
    }

    /**
       Sorts by decreasing size, to ensure that when iterating down the
       NaturalClass list, the natural classes contained within a given
       NaturalClass can still be found further down the list.
    **/
    public int compareTo(Object o) {
        NaturalClass nc = (NaturalClass) o;
        if (this.size > nc.size)
            return -1;
        else if (this.size < nc.size)
            return 1;

        for (int i=0, N=this.denotation.length; i<N; ++i) {
            if (this.denotation[i] && !nc.denotation[i])
                return -1;
            else if (!this.denotation[i] && nc.denotation[i])
                return 1;
        }
        
        return 0;
    }

    public boolean equals(Object o) {
        if (o == null) 
            return false;
        else if (o == this) 
            return true;
        else if (!(o instanceof NaturalClass)) 
            return false;

        NaturalClass nc = (NaturalClass) o;
        return Arrays.equals(this.denotation, nc.denotation);
    }

    public String toString() {
        return this.name;
    }
}

/*
 * Abstract weight algebra for the automata code. Subclasses must supply oplus, otimes, comparison,
 * distance and the one and zero constants. The in-place and division operations print an error and
 * end the process unless a subclass overrides them.
 */
package edu.ucla.fsm;

abstract public class Semiring {

    /* Semiring operations */
    abstract public Weight oplus(Weight w1, Weight w2);
    abstract public Weight otimes(Weight w1, Weight w2);            

    public Weight oplusInto(Weight target, Weight w2) {
        System.out.println("Error: oplusInto() not implemented in semiring subclass");
        System.exit(1);
        return null;
    }
    public Weight otimesPlusInto(Weight target, Weight w2, Weight w3) {
        System.out.println("Error: otimesPlusInt() not implemented in semiring subclass");
        System.exit(1);
        return null;
    }
    
    public Weight odiv(Weight w1, Weight w2) {
        System.out.println("Error: odivide() not implemented in semiring subclass");
        System.exit(1);
        return null;
    }
    abstract public int cmp(Weight w1, Weight w2);
    abstract public double delta(Weight w1, Weight w2);
    abstract public Weight getOne();
    abstract public Weight getZero();

    /**
     * Returns null unless a subclass overrides it, so a caller needing a real copy depends on that
     * override.
     */
    public Weight copy(Weight w1) { return null; }

}

/*
 * Interface for a step that turns one DiscretePoint into a proposed one.
 */
package edu.ucla.util;

public interface DiscreteProposal
{
    public DiscretePoint apply(DiscretePoint in,
                               DiscretePoint out); // may modify
                                                   // existing point
}

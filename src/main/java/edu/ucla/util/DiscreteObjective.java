package edu.ucla.util;

public interface DiscreteObjective
{
    // apply should not modify the DiscretePoint passed in.
    double apply(DiscretePoint sample);
}

package edu.ucla.util;

public interface DiscretePoint
{
    public Object value();

    // used for both read & write access
    public DiscretePoint copyInto(DiscretePoint s);
}

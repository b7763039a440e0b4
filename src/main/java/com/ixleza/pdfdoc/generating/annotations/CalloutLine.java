package com.ixleza.pdfdoc.generating.annotations;

/**
 * A line from a free text annotation to the place it points at (/CL).
 */
public abstract class CalloutLine
{
   /**
    * The coordinates of the line's points, as the /CL array holds them.
    */
   public abstract double[] toDoubleArray();
}

/*
 * Holds a number as a double together with a flag saying whether it is an integer; the flag
 * chooses how it prints.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A parsed integer or real number.
 */
public class PdfNumber extends PdfObject
{
    private double value;
    private boolean isInt;

    public PdfNumber(int value)
    {
        this.value = value;
        this.isInt = true;
    }

    public PdfNumber(double value)
    {
        this.value = value;
        this.isInt = false;
    }

    public final int getIValue()
    {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int)value;
    }

    /**
     * Sets an integer value (the length of a stream once its data are known).
     */
    public final void setIValue(int value)
    {
        this.value = value;
        this.isInt = true;
    }

    public final double getValue()
    {
        return value;
    }

    public final boolean isInt()
    {
        return isInt;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.NUMBER;
    }

    @Override
    public String toString()
    {
        // Integers print with no decimal point. Reals use Double.toString, so 0.5 gives "0.5" and
        // 1e-7 gives "1.0E-7".
        return isInt ? Integer.toString(getIValue()) : Double.toString(value);
    }
}

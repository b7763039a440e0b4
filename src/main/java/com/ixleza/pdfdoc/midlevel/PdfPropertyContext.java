/*
 * Carries the flag bits of a property through reading and writing; a new context starts with flags
 * 0.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * How a property is being written or read: the flags of its {@link PdfProperty}.
 */
public class PdfPropertyContext
{
    private int flags;

    public PdfPropertyContext()
    {
    }

    /**
     * The copy takes the flags by value, so changing the copy leaves the source untouched.
     */
    public PdfPropertyContext(PdfPropertyContext other)
    {
        this.flags = other.flags;
    }

    public final int getFlags()
    {
        return flags;
    }

    public final void setFlags(int value)
    {
        flags = value;
    }
}

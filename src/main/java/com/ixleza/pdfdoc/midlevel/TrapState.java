/*
 * nameString returns the value written in the file for each state, e.g. FALSE gives False, which
 * differs from name().
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Trapped entry of the document information.
 */
public enum TrapState
{
    TRUE("True"),
    FALSE("False"),
    UNKNOWN("Unknown"),
    NONE("");

    private final String pdfName;

    TrapState(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

/*
 * Wraps the destination that a named-destination dictionary holds under /D, as one @PdfProperty
 * getter and setter pair.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A named destination given as a dictionary, whose /D holds the destination.
 */
public class PdfDestinationDict extends CryptFilterDict
{
    private PdfDestination d;

    @PdfProperty
    public final PdfDestination getD()
    {
        return d;
    }

    public final void setD(PdfDestination value)
    {
        d = value;
    }
}

/*
 * Pairs each reading direction with the name written for it, which nameString returns.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The reading order of text: /Direction of the viewer preferences.
 */
public enum MLReadingOrder
{
    L2R("L2R"),
    R2L("R2L");

    private final String pdfName;

    MLReadingOrder(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

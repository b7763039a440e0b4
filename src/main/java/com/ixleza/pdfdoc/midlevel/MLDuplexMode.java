/*
 * Gives each duplex mode the name that nameString returns, e.g. DUPLEX_FLIP_LONG_EDGE gives
 * DuplexFlipLongEdge.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The paper handling for printing: /Duplex of the viewer preferences.
 */
public enum MLDuplexMode
{
    SIMPLEX("Simplex"),
    DUPLEX_FLIP_SHORT_EDGE("DuplexFlipShortEdge"),
    DUPLEX_FLIP_LONG_EDGE("DuplexFlipLongEdge");

    private final String pdfName;

    MLDuplexMode(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

/*
 * Maps each page mode to its PDF name; nameString returns the spelling to write, such as UseOC for
 * USE_OC.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The page mode on leaving full-screen mode: /NonFullScreenPageMode of the viewer preferences.
 */
public enum NonFullScreenPageMode
{
    USE_NONE("UseNone"),
    USE_OUTLINES("UseOutlines"),
    USE_THUMBS("UseThumbs"),
    USE_OC("UseOC");

    private final String pdfName;

    NonFullScreenPageMode(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

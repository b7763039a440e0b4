/*
 * Lists the four quarter turns a page can be shown with, each carrying its angle in degrees, from
 * 0 to 270.
 */
package com.ixleza.pdfdoc.generating;

/**
 * The clockwise turns a page is shown with.
 */
public enum PdfPageRotation
{
    ROTATE_0(0),
    ROTATE_90(90),
    ROTATE_180(180),
    ROTATE_270(270);

    private final int value;

    PdfPageRotation(int value)
    {
        this.value = value;
    }

    /**
     * The turn in degrees.
     */
    public int getValue()
    {
        return value;
    }
}

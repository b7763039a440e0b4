/*
 * Holds the colour space array built for a colour space resource; local resources put it into a
 * resource dictionary.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * The colour space array made for a colour space resource (such as [/ICCBased stream]).
 */
public class PdfColorSpaceHolder
{
    private final PdfArray colorSpace;

    public PdfColorSpaceHolder(PdfArray colorSpace)
    {
        this.colorSpace = colorSpace;
    }

    public final PdfArray getColorSpace()
    {
        return colorSpace;
    }
}

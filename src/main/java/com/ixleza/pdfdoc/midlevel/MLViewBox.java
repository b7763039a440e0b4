/*
 * Maps each page-boundary constant to the box name written for it; nameString returns that name,
 * such as CropBox for CROP_BOX.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The page boundary that the viewer preferences /ViewArea, /ViewClip, /PrintArea and /PrintClip name.
 */
public enum MLViewBox
{
    MEDIA_BOX("MediaBox"),
    CROP_BOX("CropBox"),
    BLEED_BOX("BleedBox"),
    TRIM_BOX("TrimBox"),
    ART_BOX("ArtBox");

    private final String pdfName;

    MLViewBox(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

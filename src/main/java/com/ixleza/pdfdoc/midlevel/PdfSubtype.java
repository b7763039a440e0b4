/*
 * Maps each XObject subtype constant to the name written after /Subtype; only images are listed.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Subtype values of the typed XObjects.
 */
public enum PdfSubtype
{
    IMAGE("Image");

    private final String pdfName;

    PdfSubtype(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

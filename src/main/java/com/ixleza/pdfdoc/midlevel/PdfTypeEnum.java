/*
 * Maps each /Type constant to the exact name spelled in a file; for example X_REF gives XRef and
 * SIG_REF gives SigRef, unlike the enum names.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Type values of the typed dictionaries.
 */
public enum PdfTypeEnum
{
    CATALOG("Catalog"),
    PAGES("Pages"),
    PAGE("Page"),
    FONT("Font"),
    SIG_REF("SigRef"),
    X_REF("XRef"),
    METADATA("Metadata"),
    OUTPUT_INTENT("OutputIntent"),
    XOBJECT("XObject");

    private final String pdfName;

    PdfTypeEnum(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

/*
 * Lists the annotation subtypes, each with the exact /Subtype name that nameString returns for
 * writing or matching.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Subtype values of the annotations (ISO 32000-1 table 169).
 */
public enum AnnotationSubType
{
    TEXT("Text"),
    SQUARE("Square"),
    CIRCLE("Circle"),
    STAMP("Stamp"),
    SOUND("Sound"),
    WIDGET("Widget"),
    CARET("Caret"),
    FREE_TEXT("FreeText");

    private final String pdfName;

    AnnotationSubType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

/*
 * Gives each font dictionary subtype the /Subtype name that nameString returns, e.g.
 * CID_FONT_TYPE2 gives CIDFontType2.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Subtype values of the font dictionaries (ISO 32000-1 9.6 and 9.7).
 */
public enum FontSubtype
{
    TYPE0("Type0"),
    TYPE1("Type1"),
    MM_TYPE1("MMType1"),
    TYPE3("Type3"),
    TRUE_TYPE("TrueType"),
    CID_FONT_TYPE0("CIDFontType0"),
    CID_FONT_TYPE2("CIDFontType2");

    private final String pdfName;

    FontSubtype(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

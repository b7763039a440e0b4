/*
 * Gives each form field kind the /FT name that nameString returns, e.g. TEXT gives Tx.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /FT values of the form fields (ISO 32000-1 table 220).
 */
public enum FieldType
{
    BUTTON("Btn"),
    TEXT("Tx"),
    CHOICE("Ch"),
    SIGNATURE("Sig");

    private final String pdfName;

    FieldType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

/*
 * Maps destination fit types to their PDF names in both directions: nameString gives the name,
 * valueof finds the constant.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

/**
 * How a destination shows its page (ISO 32000-1 table 151).
 */
public enum FitType
{
    XYZ("XYZ"),
    FIT("Fit"),
    FIT_H("FitH"),
    FIT_V("FitV"),
    FIT_R("FitR"),
    FIT_B("FitB"),
    FIT_BH("FitBH"),
    FIT_BV("FitBV");

    private final String pdfName;

    FitType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }

    /**
     * The fit type of that PDF name.
     * @throws PdfException when no fit type has the name
     */
    public final FitType valueof(String name)
    {
        // A linear search with case-sensitive equals, so "fith" or a null name finds nothing and
        // throws.
        for (FitType type : values())
            if (type.pdfName.equals(name))
                return type;
        throw new PdfException("Unknown fit type: " + name);
    }
}

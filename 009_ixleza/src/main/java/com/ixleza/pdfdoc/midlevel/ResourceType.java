package com.ixleza.pdfdoc.midlevel;

/**
 * The categories of a resource dictionary.
 */
public enum ResourceType
{
    EXT_G_STATE("ExtGState"),
    COLOR_SPACE("ColorSpace"),
    PATTERN("Pattern"),
    SHADING("Shading"),
    X_OBJECT("XObject"),
    FONT("Font"),
    PROPERTIES("Properties");

    private final String pdfName;

    ResourceType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    /**
     * The key of the category in a resource dictionary.
     */
    public final String nameString()
    {
        return pdfName;
    }
}

/*
 * Holds a font name and size that cannot change after construction; the copy constructor makes a
 * new style with the same two values.
 */
package com.ixleza.pdfdoc.generating.shapes;

/**
 * The font and size text is drawn with.
 */
public class PdfTextStyle
{
    private String fontName;
    private double fontSize;

    public PdfTextStyle(String fontName, double fontSize)
    {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public PdfTextStyle(PdfTextStyle other)
    {
        this(other.fontName, other.fontSize);
    }

    public final String getFontName()
    {
        return fontName;
    }

    public final double getFontSize()
    {
        return fontSize;
    }
}

/*
 * Static helpers that build gray and RGB device colours.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * Makes device colours.
 */
public final class PdfColorFactory
{
    private PdfColorFactory()
    {
    }

    /**
     * An RGB colour of components 0..1.
     */
    public static PdfColor fromRgb(double r, double g, double b)
    {
        return new PdfRgbColor(r, g, b);
    }

    public static PdfColor fromGray(double gray)
    {
        return new PdfGrayColor(gray);
    }

    public static PdfColor fromColor(java.awt.Color color)
    {
        // Each 0..255 component is divided by 255.0, so 128 becomes about 0.502; alpha is dropped.
        return fromRgb(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
    }
}

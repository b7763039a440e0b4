/*
 * A device RGB colour whose getters read red, green and blue from positions 0, 1 and 2 of the
 * channels held by ResourceColor.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * A DeviceRGB colour.
 */
public class PdfRgbColor extends ResourceColor
{
    private static final long serialVersionUID = 1L;

    public PdfRgbColor(double r, double g, double b)
    {
        super("DeviceRGB", null, r, g, b);
    }

    public final double getR()
    {
        return getChannels()[0];
    }

    public final double getG()
    {
        return getChannels()[1];
    }

    public final double getB()
    {
        return getChannels()[2];
    }
}

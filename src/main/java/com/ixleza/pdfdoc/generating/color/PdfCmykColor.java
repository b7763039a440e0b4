/*
 * A device colour with components in cyan, magenta, yellow, black order and no colour space
 * resource.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * A DeviceCMYK colour.
 */
public class PdfCmykColor extends ResourceColor
{
    private static final long serialVersionUID = 1L;

    public PdfCmykColor(double c, double m, double y, double k)
    {
        super("DeviceCMYK", null, c, m, y, k);
    }
}

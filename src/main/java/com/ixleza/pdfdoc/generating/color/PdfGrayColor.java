/*
 * A device colour with one component, from 0 for black up to 1 for white.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * A DeviceGray colour.
 */
public class PdfGrayColor extends ResourceColor
{
    private static final long serialVersionUID = 1L;

    public PdfGrayColor(double gray)
    {
        super("DeviceGray", null, gray);
    }
}

/*
 * Holds the current colours, line style, transform and local font name for a renderer. The copy
 * constructor gives a snapshot whose mutable parts are its own, so the copy can be changed without
 * touching the original.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfGrayColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * What a page renderer knows of the graphics state it has written: colours, line style, transform
 * and font. The initial state is the one PDF defines (black, default line, identity).
 */
public class GraphicsState
{
    private ResourceColor fillColor = new PdfGrayColor(0);
    private ResourceColor strokeColor = new PdfGrayColor(0);
    private PdfLineStyle lineStyle = PdfLineStyle.getDefault();
    private PdfTransform ctm = PdfTransform.identity();
    private String localFontName = "";

    public GraphicsState()
    {
    }

    public GraphicsState(GraphicsState other)
    {
        // Colours are shared by reference. The setters replace the reference, so setting a colour
        // on either state leaves the other alone.
        fillColor = other.fillColor;
        strokeColor = other.strokeColor;
        // Line style and transform are changed in place, so both are copied rather than shared.
        lineStyle = new PdfLineStyle(other.lineStyle);
        // The all-zero transform is only a blank; the next line overwrites its six entries from
        // the original's matrix.
        ctm = new PdfTransform(0, 0, 0, 0, 0, 0);
        System.arraycopy(other.ctm.getMatrix(), 0, ctm.getMatrix(), 0, 6);
        localFontName = other.localFontName;
    }

    public final ResourceColor getFillColor()
    {
        return fillColor;
    }

    public final void setFillColor(ResourceColor value)
    {
        fillColor = value;
    }

    public final ResourceColor getStrokeColor()
    {
        return strokeColor;
    }

    public final void setStrokeColor(ResourceColor value)
    {
        strokeColor = value;
    }

    /**
     * The line style, changed in place as line operators are written.
     */
    public final PdfLineStyle getLineStyle()
    {
        return lineStyle;
    }

    /**
     * The current transform, changed in place as {@code cm} is written.
     */
    public final PdfTransform getCTM()
    {
        return ctm;
    }

    /**
     * The name the content uses for the current font ("" before one is set).
     */
    public final String getLocalFontName()
    {
        return localFontName;
    }

    public final void setLocalFontName(String value)
    {
        localFontName = value;
    }
}

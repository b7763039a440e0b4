/*
 * Draws one filled rectangle; the bounds and fill color are fixed at construction and used by
 * every render call.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A filled rectangle.
 */
public class PdfRectangle extends PdfShape
{
    private final PdfBounds bounds;
    private final PdfColor fillColor;

    public PdfRectangle(PdfBounds bounds, PdfColor fillColor)
    {
        this.bounds = bounds;
        this.fillColor = fillColor;
    }

    @Override
    public void render(PdfPageRenderer renderer)
    {
        // The steps run in this order: begin a path, add the bounds as a rectangle, fill it by the
        // non-zero winding rule, then end.
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addRect(bounds);
        renderer.getDrawingSurface().fill(PdfFillMethod.NON_ZERO_WINDING, fillColor);
        renderer.getDrawingSurface().end();
    }
}

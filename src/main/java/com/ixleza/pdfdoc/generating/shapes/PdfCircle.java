/*
 * Draws a circle as the closed four-curve path from PdfArc; a positive line width strokes its
 * outline, and zero or less fills it with the non-zero rule.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.List;

/**
 * A circle: filled with the colour, or, given a line width, stroked with it.
 */
public class PdfCircle extends PdfShape
{
    private final PdfPoint center;
    private final double radius;
    private final PdfColor color;
    private final double lineWidth;

    public PdfCircle(PdfPoint center, double radius, PdfColor color)
    {
        this(center, radius, color, 0);
    }

    public PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth)
    {
        this.center = center;
        this.radius = radius;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    @Override
    public void render(PdfPageRenderer renderer)
    {
        List<PdfPathOperation> path = PdfArc.arcPath(center, radius, 0, 360);
        // arcPath returns a new list on each call, so adding the close here changes no other path.
        path.add(PdfPathOperation.close());
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addPath(path);
        // The three-argument constructor sets the width to 0, so that form always fills.
        if (lineWidth > 0)
            renderer.getDrawingSurface().stroke(new PdfLineStyle(lineWidth), color);
        else
            renderer.getDrawingSurface().fill(PdfFillMethod.NON_ZERO_WINDING, color);
        renderer.getDrawingSurface().end();
    }
}

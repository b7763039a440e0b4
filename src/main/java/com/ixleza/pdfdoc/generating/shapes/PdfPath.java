/*
 * Builds a path through PdfPath2 and fills it with one colour using the non-zero rule. The drawing
 * methods only append operations, and getPathOperations exposes the live list. getBounds walks
 * every point of every operation, control points included.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.PdfPath2;

import java.util.List;

/**
 * A path filled with a colour (non-zero rule); its operations are built as in {@link PdfPath2}.
 */
public class PdfPath extends PdfShape
{
    /**
     * Used as a list of path operations; each drawing method below appends one.
     */
    private final PdfPath2 operations = new PdfPath2();
    private final PdfColor fillColor;

    public PdfPath(PdfColor fillColor)
    {
        this.fillColor = fillColor;
    }

    public final void moveTo(double x, double y)
    {
        operations.moveTo(x, y);
    }

    public final void lineTo(double x, double y)
    {
        operations.lineTo(x, y);
    }

    public final void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        operations.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public final void close()
    {
        operations.closePath();
    }

    public final List<PdfPathOperation> getPathOperations()
    {
        // Returns the list itself, so changes made through it change what is rendered.
        return operations;
    }

    /**
     * The box around all points of the path, control points included.
     */
    public final PdfBounds getBounds()
    {
        // Start values chosen so that the first point replaces them; with no points, min stays
        // above max.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (PdfPathOperation operation : operations)
            for (PdfPoint p : operation.getPoints())
            {
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
            }
        // A path with no points gives empty bounds. For example, points (0,0) and (10,5) with a
        // control point at (4,8) give origin (0,0), width 10 and height 8.
        return minX > maxX ? PdfBounds.empty() : new PdfBounds(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public void render(PdfPageRenderer renderer)
    {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addPath(operations);
        renderer.getDrawingSurface().fill(PdfFillMethod.NON_ZERO_WINDING, fillColor);
        renderer.getDrawingSurface().end();
    }
}

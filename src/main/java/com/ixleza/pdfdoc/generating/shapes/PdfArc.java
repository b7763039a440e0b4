/*
 * Strokes a circular arc, and supplies the Bezier path used for both arcs and full circles.
 * arcPath splits the sweep into equal parts of at most 90 degrees and approximates each part with
 * one cubic curve whose control points lie along the tangents. render turns the end angle into a
 * counter-clockwise sweep and strokes that path with the given width and colour.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A circular arc stroked from a start angle counter-clockwise to an end angle (degrees), drawn
 * as Bezier curves of at most 90 degrees each.
 */
public class PdfArc extends PdfShape
{
    private final PdfPoint center;
    private final double radius;
    private final double startAngle;
    private final double endAngle;
    private final PdfColor color;
    private final double lineWidth;

    public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor color, double lineWidth)
    {
        this.center = center;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    /**
     * The curves of an arc; a whole turn when the sweep is 360 degrees.
     */
    static List<PdfPathOperation> arcPath(PdfPoint center, double radius, double start, double sweep)
    {
        List<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
        // The small epsilon keeps an exact multiple of 90 from rounding up to an extra part: 360
        // gives 4 parts of 90, and 100 gives 2 parts of 50. A zero sweep still makes one part.
        int parts = Math.max(1, (int)Math.ceil(Math.abs(sweep) / 90.0 - 1e-9));
        double step = Math.toRadians(sweep / parts);
        double a = Math.toRadians(start);
        // Tangent length factor for a cubic that approximates a circular arc; for a 90-degree step
        // it is about 0.5523.
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        ops.add(PdfPathOperation.moveTo(point(center, radius, a)));
        // The angle advances one step per curve, so each curve starts where the previous one
        // ended.
        for (int i = 0; i < parts; i++, a += step)
        {
            PdfPoint p0 = point(center, radius, a);
            PdfPoint p3 = point(center, radius, a + step);
            // The first control point goes from the start point along the tangent (-sin, cos). A
            // negative step makes k negative, which turns the curve clockwise.
            PdfPoint c1 = new PdfPoint(p0.getX() - k * radius * Math.sin(a), p0.getY() + k * radius * Math.cos(a));
            // The second control point lies back along the tangent at the end point.
            PdfPoint c2 = new PdfPoint(p3.getX() + k * radius * Math.sin(a + step), p3.getY() - k * radius * Math.cos(a + step));
            ops.add(PdfPathOperation.curveTo(c1, c2, p3));
        }
        return ops;
    }

    private static PdfPoint point(PdfPoint center, double radius, double angle)
    {
        return new PdfPoint(center.getX() + radius * Math.cos(angle), center.getY() + radius * Math.sin(angle));
    }

    @Override
    public void render(PdfPageRenderer renderer)
    {
        double sweep = endAngle - startAngle;
        // A negative or zero sweep is wrapped by 360: start 60 and end 30 give 330, and equal
        // angles give a whole circle. Sweeps above 360 are kept as they are.
        if (sweep <= 0)
            sweep += 360;
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addPath(arcPath(center, radius, startAngle, sweep));
        renderer.getDrawingSurface().stroke(new PdfLineStyle(lineWidth), color);
        renderer.getDrawingSurface().end();
    }
}

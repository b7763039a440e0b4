/*
 * Immutable x and y in user space. Equality and the hash both use Double.compare and
 * Double.hashCode, so NaN equals NaN and 0.0 differs from -0.0, consistently in both.
 */
package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF user space.
 */
public class PdfPoint implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;

    public PdfPoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * A copy of the point.
     */
    public PdfPoint(PdfPoint point)
    {
        // Copies the two numbers; a null point throws.
        this(point.x, point.y);
    }

    public final double getX()
    {
        return x;
    }

    public final double getY()
    {
        return y;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PdfPoint))
            return false;
        PdfPoint p = (PdfPoint)o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}

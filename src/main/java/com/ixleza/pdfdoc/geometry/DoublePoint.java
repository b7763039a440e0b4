/*
 * An immutable pair of doubles for intermediate results, built directly or by lerp.
 */
package com.ixleza.pdfdoc.geometry;

/**
 * A point computed along the way (not a PDF coordinate of its own).
 */
public final class DoublePoint
{
    private final double x;
    private final double y;

    public DoublePoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * The point at t (0..1) on the line from (x1, y1) to (x2, y2).
     */
    public static DoublePoint lerp(double x1, double y1, double x2, double y2, double t)
    {
        // The value of t is not clamped: from (0,0) to (10,4), t = 0.5 gives (5,2), and values
        // outside 0..1 extrapolate along the line.
        return new DoublePoint(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
}

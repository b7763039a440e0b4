/*
 * An affine transform kept as six numbers in a mutable array. The factories give identity,
 * translation and scale; concat changes the transform in place, while getInverse and transform
 * return new objects. Because getMatrix and concat mutate the array, a transform shared between
 * owners changes for all of them.
 */
package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * An affine transform in the PDF form [a b c d e f]: x' = a x + c y + e, y' = b x + d y + f.
 */
public class PdfTransform implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final double[] matrix;

    public PdfTransform(double a, double b, double c, double d, double e, double f)
    {
        matrix = new double[] { a, b, c, d, e, f };
    }

    public static PdfTransform identity()
    {
        return new PdfTransform(1, 0, 0, 1, 0, 0);
    }

    public static PdfTransform translate(double dx, double dy)
    {
        return new PdfTransform(1, 0, 0, 1, dx, dy);
    }

    public static PdfTransform scale(double sx, double sy)
    {
        return new PdfTransform(sx, 0, 0, sy, 0, 0);
    }

    /**
     * The six numbers, which may be changed in place.
     */
    public final double[] getMatrix()
    {
        return matrix;
    }

    public final boolean isIdentity()
    {
        // The comparison is exact, so a matrix that is identity only up to rounding is not
        // reported as identity.
        return matrix[0] == 1 && matrix[1] == 0 && matrix[2] == 0 && matrix[3] == 1 && matrix[4] == 0 && matrix[5] == 0;
    }

    private double determinant()
    {
        // Only the linear part counts; e and f, the translation, never affect whether the
        // transform can be inverted.
        return matrix[0] * matrix[3] - matrix[1] * matrix[2];
    }

    public final boolean isInvertable()
    {
        return determinant() != 0;
    }

    public final PdfTransform getInverse()
    {
        double det = determinant();
        if (det == 0)
            throw new IllegalStateException("The transform cannot be inverted");
        double[] m = matrix;
        // Inverts the 2x2 part and carries the translation back through it; for example,
        // translate(3, 4) inverts to translate(-3, -4), and scale(2, 2) to scale(0.5, 0.5).
        return new PdfTransform(m[3] / det, -m[1] / det, -m[2] / det, m[0] / det,
            (m[2] * m[5] - m[3] * m[4]) / det, (m[1] * m[4] - m[0] * m[5]) / det);
    }

    /**
     * Applies the other transform before this one (as the PDF {@code cm} operator does to the
     * current transform), changing this transform.
     */
    public final void concat(PdfTransform other)
    {
        double[] m = matrix;
        double[] o = other.matrix;
        // All six results go into locals first because the array is overwritten below; for
        // example, with this = scale(2,2) and other = translate(1,0), e becomes 2, so points move
        // by 1 and then double.
        double a = o[0] * m[0] + o[1] * m[2];
        double b = o[0] * m[1] + o[1] * m[3];
        double c = o[2] * m[0] + o[3] * m[2];
        double d = o[2] * m[1] + o[3] * m[3];
        double e = o[4] * m[0] + o[5] * m[2] + m[4];
        double f = o[4] * m[1] + o[5] * m[3] + m[5];
        m[0] = a;
        m[1] = b;
        m[2] = c;
        m[3] = d;
        m[4] = e;
        m[5] = f;
    }

    public final PdfPoint transform(PdfPoint p)
    {
        return new PdfPoint(matrix[0] * p.getX() + matrix[2] * p.getY() + matrix[4],
            matrix[1] * p.getX() + matrix[3] * p.getY() + matrix[5]);
    }

    @Override
    public String toString()
    {
        return java.util.Arrays.toString(matrix);
    }
}

/*
 * Holds four corner points as float Point2D values, built from a rectangle, from four points or
 * from eight coordinates laid out as x,y pairs, and reports the axis-aligned box that encloses
 * them. Only the rectangle constructor fixes the order of the corners; the other constructors keep
 * whatever order they are given. The four-point constructor clones its arguments, while the
 * getters and setters share point objects directly with callers.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quadrilateral
{
    /**
     * The corners are kept in the order they were supplied; getBounds does not depend on that
     * order.
     */
    Point2D.Float p1;
    Point2D.Float p2;
    Point2D.Float p3;
    Point2D.Float p4;
    private static final String[] MESSAGES;

    static
    {
        // message table, each entry XOR-decoded with a rotating five-value mask
        String[] encoded = { "", "", "" };
        MESSAGES = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 5)
                {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[j] = (char)(chars[j] ^ mask);
            }
            MESSAGES[i] = new String(chars).intern();
        }
    }

    public Quadrilateral(Rectangle2D.Float r)
    {
        // Taking the min and max of each edge handles a negative width or height: x = 10 with
        // width -4 gives minX 6 and maxX 10.
        float minY = (float)Math.min(r.getY(), r.getY() + r.getHeight());
        float maxY = (float)Math.max(r.getY(), r.getY() + r.getHeight());
        float minX = (float)Math.min(r.getX(), r.getX() + r.getWidth());
        float maxX = (float)Math.max(r.getX(), r.getX() + r.getWidth());
        // Corners run from (minX, minY) to (maxX, minY), then (maxX, maxY), then (minX, maxY), so
        // each edge of the rectangle joins two consecutive points.
        this.p1 = new Point2D.Float(minX, minY);
        this.p2 = new Point2D.Float(maxX, minY);
        this.p3 = new Point2D.Float(maxX, maxY);
        this.p4 = new Point2D.Float(minX, maxY);
    }

    public Quadrilateral(Point2D.Float b, Point2D.Float c, Point2D.Float d, Point2D.Float e)
    {
        // Cloning means later changes to the caller's points do not move this quadrilateral.
        this.p1 = (Point2D.Float)b.clone();
        this.p2 = (Point2D.Float)c.clone();
        this.p3 = (Point2D.Float)d.clone();
        this.p4 = (Point2D.Float)e.clone();
    }

    public Quadrilateral(float[] data)
    {
        // Exactly eight values are accepted; shorter or longer arrays are both rejected.
        if (data.length != 8)
            throw new IllegalArgumentException(MESSAGES[0]);
        this.p1 = new Point2D.Float(data[0], data[1]);
        this.p2 = new Point2D.Float(data[2], data[3]);
        this.p3 = new Point2D.Float(data[4], data[5]);
        this.p4 = new Point2D.Float(data[6], data[7]);
    }

    public Quadrilateral(double[] data)
    {
        if (data.length != 8)
            throw new IllegalArgumentException(MESSAGES[2]);
        // Each double is narrowed to float, so values beyond float precision are rounded.
        this.p1 = new Point2D.Float((float)data[0], (float)data[1]);
        this.p2 = new Point2D.Float((float)data[2], (float)data[3]);
        this.p3 = new Point2D.Float((float)data[4], (float)data[5]);
        this.p4 = new Point2D.Float((float)data[6], (float)data[7]);
    }

    public Quadrilateral(double[] data, int offset)
    {
        // eight values are read starting at offset
        if (data.length - offset < 8)
            throw new IllegalArgumentException(MESSAGES[1]);
        this.p1 = new Point2D.Float((float)data[offset + 0], (float)data[offset + 1]);
        this.p2 = new Point2D.Float((float)data[offset + 2], (float)data[offset + 3]);
        this.p3 = new Point2D.Float((float)data[offset + 4], (float)data[offset + 5]);
        this.p4 = new Point2D.Float((float)data[offset + 6], (float)data[offset + 7]);
    }

    // Bounding rectangle
    public Rectangle2D.Float getBounds()
    {
        // Taking the min and max over all four points works for any corner order: for (0,0),
        // (4,1), (3,5) and (-1,2) it gives the box at (-1,0) with width 5 and height 5.
        float minX = (float)Math.min(Math.min(p1.getX(), p2.getX()), Math.min(p3.getX(), p4.getX()));
        float minY = (float)Math.min(Math.min(p1.getY(), p2.getY()), Math.min(p3.getY(), p4.getY()));
        float maxX = (float)Math.max(Math.max(p1.getX(), p2.getX()), Math.max(p3.getX(), p4.getX()));
        float maxY = (float)Math.max(Math.max(p1.getY(), p2.getY()), Math.max(p3.getY(), p4.getY()));
        return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
    }

    public final Point2D.Float getP1()
    {
        // The stored point itself is returned, so changing it changes this quadrilateral.
        return p1;
    }

    public final void setP1(Point2D.Float p1)
    {
        // The argument is stored without a copy and is not checked for null; a null point makes
        // getBounds fail.
        this.p1 = p1;
    }

    public final Point2D.Float getP2()
    {
        return p2;
    }

    public final void setP2(Point2D.Float p2)
    {
        this.p2 = p2;
    }

    public final Point2D.Float getP3()
    {
        return p3;
    }

    public final void setP3(Point2D.Float p3)
    {
        this.p3 = p3;
    }

    public final Point2D.Float getP4()
    {
        return p4;
    }

    public final void setP4(Point2D.Float p4)
    {
        this.p4 = p4;
    }
}

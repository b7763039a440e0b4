package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * A set of operations - here for internal use only.
 */
@AtalaInternal
public class PdfPath2 extends ArrayList<PdfPathOperation>
{
    private static final long serialVersionUID = 1L;
	private PdfPoint currentPoint;
    private static final String[] messages;

    static
    {
        String[] array = new String[] { "", "", "" };
        for (int idx = 0; idx < array.length; idx++)
        {
            char[] chars = array[idx].toCharArray();
            // each character is XOR-ed with a five-step rolling key
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 13;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            array[idx] = new String(chars).intern();
        }
        messages = array;
    }

    /**
     * Create an empty path.
	 */
    public PdfPath2()
    {
    }

    /**
     * Copy the path.
	 * @param path another path - not null.
	 */
	public PdfPath2(PdfPath2 path)
	{
        for (PdfPathOperation operation : path)
            add(operation);
		
		this.currentPoint = path.getCurrentPoint();
	}

	/**
	 * Move to a set of coordinates.
	 * @param x OX coordinate.
	 * @param y OY coordinate.
	 */
	public void moveTo(double x, double y)
	{
		moveTo(new PdfPoint(x, y));
	}

	/**
	 * Move point. Replace last coordinate.
	 * @param point - point.
	 */
	public void moveTo(PdfPoint point)
	{
		if (size() > 0)
        {
            if (get(size()-1).getAction() == PathAction.MOVE) //remove pending move..
                remove(size()-1);
        }
		add(PdfPathOperation.moveTo(point));
		this.currentPoint = point;
	}

	/**
	 * Draw a line to specified path.
	 * @param x OX coordinate.
	 * @param y OY coordinate.
	 */
	public void lineTo(double x, double y)
	{
		lineTo(new PdfPoint(x, y));
	}

	/**
	 * Draw a line to a specified point.
	 * @param point - point.
	 */
	public void lineTo(PdfPoint point)
	{
        if (this.currentPoint != null)
        {
            add(PdfPathOperation.lineTo(point));
            this.currentPoint = point;
        }
        else
            throw new PdfException(PdfPath2.messages[2]);
	}

	/**
	 * Close a path.
	 */
	public void closePath()
	{
        if (size() == 0) //an empty path, so do nothing.
            return;
        else if (get(size()-1).getAction() != PathAction.CLOSE)
        {
            add(PdfPathOperation.close());

            for (int j = size() - 2; j >= 0; j --)
            {
                if (get(j).getAction() == PathAction.MOVE)
                {
                    currentPoint = get(j).getPoints().get(0);
                    break;
                }
            }

            if (this.currentPoint == null)
                throw new PdfException(PdfPath2.messages[0]);
        }
	}

	/**
	 * Draws a curve.
	 * @param x1 x coordinate of first supporting point.
	 * @param y1 y coordinate of first supporting point.
	 * @param x2 x coordinate of second supporting point.
	 * @param y2 y coordinate of second supporting point.
	 * @param x3 x coordinate of supporting point 3.
	 * @param y3 y coordinate of supporting point 3.
	 */
	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3));
	}

	/**
	 * Draws a curve.
	 * @param point1 first supporting point.
	 * @param point2 second supporting point.
	 * @param point3 supporting point 3.
	 */
	public void curveTo(PdfPoint point1, PdfPoint point2, PdfPoint point3)
	{
        if (this.currentPoint != null)
        {
            add(PdfPathOperation.curveTo(point1, point2, point3));
            this.currentPoint = point3;
        }
        else
            throw new PdfException(PdfPath2.messages[1]);
	}

	/**
	 * Clear the path and its current point.
	 */
	public void initialize()
	{
        clear();
        currentPoint = null;
	}

	/**
	 * Current point.
	 */
	public PdfPoint getCurrentPoint()
	{
		return currentPoint;
	}
}

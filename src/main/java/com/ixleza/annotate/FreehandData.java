/*
 * Keeps a freehand path as a list of points with fill and outline, and derives its bounds from the
 * points once any exist. clone copies the list and every point, so a copy can be edited on its
 * own.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A freehand line through points, its inside filled.
 */
public class FreehandData extends AnnotationData
{
	/**
	 * Never null; getPoints returns this live list, so edits through it move the bounds.
	 */
	private ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
	private AnnotationBrush fill;
	private AnnotationPen outline;

	public FreehandData()
	{
	}

	/**
	 * The points of the line, in the coordinates of the bounds.
	 */
	public List<Point2D.Double> getPoints()
	{
		return this.points;
	}

	public void setPoints(final ArrayList<Point2D.Double> value)
	{
		// Copies the list, not the points, which stay shared with the caller.
		this.points = new ArrayList<Point2D.Double>(value);
	}

	public AnnotationBrush getFill()
	{
		return this.fill;
	}

	public void setFill(final AnnotationBrush value)
	{
		this.fill = value;
	}

	public AnnotationPen getOutline()
	{
		return this.outline;
	}

	public void setOutline(final AnnotationPen value)
	{
		this.outline = value;
	}

	/**
	 * The box round the points; without points, the location and size.
	 */
	@Override
	public Rectangle2D.Double getBounds()
	{
		if (this.points.isEmpty())
		{
			return super.getBounds();
		}
		// Example: points (1, 2) and (4, 0) give x 1, y 0, width 3, height 2; location and size
		// are ignored.
		Rectangle2D.Double bounds = new Rectangle2D.Double(this.points.get(0).x, this.points.get(0).y, 0, 0);
		for (Point2D.Double point : this.points)
		{
			bounds.add(point);
		}
		return bounds;
	}

	@Override
	public FreehandData clone()
	{
		FreehandData copy = (FreehandData)super.clone();
		copy.points = new ArrayList<Point2D.Double>();
		for (Point2D.Double point : this.points)
		{
			copy.points.add((Point2D.Double)point.clone());
		}
		return copy;
	}
}

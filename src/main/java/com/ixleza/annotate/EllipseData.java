/*
 * Adds a fill brush and an outline pen to the base geometry; both start null and are shared, not
 * copied, by the setters and clone.
 */
package com.ixleza.annotate;

/**
 * An ellipse filling the annotation bounds.
 */
public class EllipseData extends AnnotationData
{
	private AnnotationBrush fill;
	private AnnotationPen outline;

	public EllipseData()
	{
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
}

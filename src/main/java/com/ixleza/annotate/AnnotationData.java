/*
 * Holds the geometry and shadow settings every annotation type shares, with a clone that gives
 * each copy its own mutable geometry. Location and transform are copied when set but returned
 * live, so changes through a getter alter the annotation; FreehandData and LayerData extend clone
 * after calling this one.
 */
package com.ixleza.annotate;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of all annotation data: where an annotation sits, its size, rotation, mirroring,
 * extra transform and shadow. Subclasses add what they draw.
 */
public abstract class AnnotationData implements Cloneable
{
	/**
	 * Never null: the initializer and setLocation both make a new point.
	 */
	private Point2D.Double location = new Point2D.Double();
	private double width;
	private double height;
	private double rotation;
	/**
	 * Never null: setTransform turns null into the identity.
	 */
	private AffineTransform transform = new AffineTransform();
	private boolean mirroredHorizontally;
	private boolean mirroredVertically;
	/**
	 * Both may stay null; setShadowOffset keeps the given point itself, not a copy.
	 */
	private AnnotationBrush shadow;
	private Point2D.Double shadowOffset;

	public AnnotationData()
	{
	}

	public Point2D.Double getLocation()
	{
		return this.location;
	}

	public void setLocation(final Point2D.Double value)
	{
		// A null value throws here.
		this.location = new Point2D.Double(value.x, value.y);
	}

	public double getWidth()
	{
		return this.width;
	}

	public void setWidth(final double value)
	{
		this.width = value;
	}

	public double getHeight()
	{
		return this.height;
	}

	public void setHeight(final double value)
	{
		this.height = value;
	}

	/**
	 * The rectangle the annotation covers before rotation, mirroring and transform.
	 */
	public Rectangle2D.Double getBounds()
	{
		return new Rectangle2D.Double(this.location.x, this.location.y, this.width, this.height);
	}

	/**
	 * The rotation in degrees, clockwise about the centre of the bounds.
	 */
	public double getRotation()
	{
		return this.rotation;
	}

	public void setRotation(final double value)
	{
		this.rotation = value;
	}

	/**
	 * A transform applied on top of rotation and mirroring.
	 */
	public AffineTransform getTransform()
	{
		return this.transform;
	}

	public void setTransform(final AffineTransform value)
	{
		this.transform = value == null ? new AffineTransform() : new AffineTransform(value);
	}

	public boolean isMirroredHorizontally()
	{
		return this.mirroredHorizontally;
	}

	public boolean isMirroredVertically()
	{
		return this.mirroredVertically;
	}

	/**
	 * Sets whether the annotation is mirrored (flipped about the centre of its bounds) along the given direction.
	 */
	public void mirror(final MirrorDirection direction, final boolean mirrored)
	{
		// Any value other than HORIZONTAL, null included, sets the vertical flag.
		if (direction == MirrorDirection.HORIZONTAL)
		{
			this.mirroredHorizontally = mirrored;
		}
		else
		{
			this.mirroredVertically = mirrored;
		}
	}

	public AnnotationBrush getShadow()
	{
		return this.shadow;
	}

	public void setShadow(final AnnotationBrush value)
	{
		this.shadow = value;
	}

	public Point2D.Double getShadowOffset()
	{
		return this.shadowOffset;
	}

	public void setShadowOffset(final Point2D.Double value)
	{
		this.shadowOffset = value;
	}

	/**
	 * A copy whose location, offset and transform are its own; pens and brushes are shared.
	 */
	@Override
	public AnnotationData clone()
	{
		try
		{
			// super.clone copies fields shallowly; the mutable geometry is then replaced by copies
			// so the two objects no longer share it, while shadow stays shared.
			AnnotationData copy = (AnnotationData)super.clone();
			copy.location = (Point2D.Double)this.location.clone();
			copy.transform = new AffineTransform(this.transform);
			if (this.shadowOffset != null)
			{
				copy.shadowOffset = (Point2D.Double)this.shadowOffset.clone();
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable while the class implements Cloneable.
			throw new InternalError(e);
		}
	}
}

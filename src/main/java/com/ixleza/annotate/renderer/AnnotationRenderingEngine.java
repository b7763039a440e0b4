/*
 * Draws an annotation into a RenderEnvironment's graphics through subclass hooks and shared
 * helpers for fills, outlines, polylines and images. The entry point wraps the hooks so that any
 * graphics state they change is put back afterwards.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

/**
 * Draws one kind of annotation. A subclass takes its data in
 * {@link #renderAnnotation(AnnotationData, RenderEnvironment)} and draws it in the hooks
 * {@link #renderShadow()} and {@link #renderAnnotation()}, which this class calls in that order
 * with the annotation's rotation, mirroring and transform applied to {@link #_gfx}.
 */
public abstract class AnnotationRenderingEngine
{
	/**
	 * Set at the start of each render call and left pointing at that environment's graphics
	 * afterwards, so the helpers need a render call to have run first.
	 */
	protected Graphics2D _gfx;

	public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException
	{
		_gfx = environment.getGraphics();
		// Transform, stroke and colour are saved because the helpers change them. The finally
		// block puts them back even when a hook throws, so the caller's graphics is left as it
		// was.
		AffineTransform savedTransform = _gfx.getTransform();
		Stroke savedStroke = _gfx.getStroke();
		java.awt.Color savedColor = _gfx.getColor();
		try
		{
			_gfx.transform(getAnnotationTransform(data));
			renderShadow();
			renderAnnotation();
		}
		finally
		{
			_gfx.setTransform(savedTransform);
			_gfx.setStroke(savedStroke);
			_gfx.setColor(savedColor);
		}
	}

	/**
	 * The data's transform, after rotation and mirroring about the centre of its bounds.
	 */
	static AffineTransform getAnnotationTransform(AnnotationData data)
	{
		Rectangle2D.Double bounds = data.getBounds();
		AffineTransform transform = new AffineTransform(data.getTransform());
		// Read bottom-up, a point is moved so the bounds' centre sits at the origin, then
		// mirrored, rotated, moved back, and finally mapped by the data's own transform. Example:
		// bounds x 0..100, y 0..50, mirrored horizontally with no rotation; (0,25) goes to
		// (-50,0), then (50,0), then (100,25).
		transform.translate(bounds.getCenterX(), bounds.getCenterY());
		transform.rotate(Math.toRadians(data.getRotation()));
		transform.scale(data.isMirroredHorizontally() ? -1 : 1, data.isMirroredVertically() ? -1 : 1);
		transform.translate(-bounds.getCenterX(), -bounds.getCenterY());
		return transform;
	}

	protected abstract void renderShadow();

	protected abstract void renderAnnotation() throws IOException;

	/**
	 * The {@link BufferedImage} types that the annotation's colours need.
	 */
	protected abstract int[] getAnnotationClrs();

	protected void drawFill(Shape shape, AnnotationBrush brush)
	{
		// No brush means no fill. The colour set here stays on the graphics until the render call
		// restores it.
		if (brush == null)
			return;
		_gfx.setColor(getColor(brush.getColor()));
		_gfx.fill(shape);
	}

	protected void drawOutline(Shape shape, AnnotationPen pen)
	{
		if (pen == null)
			return;
		// Only the pen's width is used, so caps and joins are BasicStroke's defaults.
		_gfx.setStroke(new BasicStroke(pen.getWidth()));
		_gfx.setColor(getColor(pen.getColor()));
		_gfx.draw(shape);
	}

	/**
	 * Draws the open line through the points with the pen.
	 */
	protected void drawLines(AnnotationPen pen, List<Point2D.Double> points)
	{
		// Returning on an empty list keeps get(0) from throwing.
		if (pen == null || points.isEmpty())
			return;
		Path2D.Double path = new Path2D.Double();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (Point2D.Double point : points.subList(1, points.size()))
			path.lineTo(point.x, point.y);
		drawOutline(path, pen);
	}

	protected void drawImage(BufferedImage image, int x, int y)
	{
		_gfx.drawImage(image, x, y, null);
	}

	/**
	 * The {@link BufferedImage} type that holds the colour: with alpha, grey, or colour.
	 */
	protected int getColorIndex(Color color)
	{
		if (color.getA() != 255)
			return BufferedImage.TYPE_4BYTE_ABGR;
		if (color.getR() == color.getG() && color.getG() == color.getB())
			return BufferedImage.TYPE_BYTE_GRAY;
		return BufferedImage.TYPE_3BYTE_BGR;
	}

	protected java.awt.Color getColor(Color color)
	{
		return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
	}
}

/*
 * Describes a drawing target for annotation engines: the Graphics2D they paint on, its pixel size
 * and resolution, and a settable BufferedImage type to render in.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;

import java.awt.Graphics2D;

/**
 * A destination that annotations are rendered into.
 */
public interface RenderEnvironment
{
	/** The graphics to draw with. */
	Graphics2D getGraphics();

	int getWidth();

	int getHeight();

	Dpi getResolution();

	/** The {@link java.awt.image.BufferedImage} type the destination renders in. */
	int getRenderColorSpace();

	/** Renders from now on in the given {@link java.awt.image.BufferedImage} type. */
	void setRenderColorSpace(int type);
}

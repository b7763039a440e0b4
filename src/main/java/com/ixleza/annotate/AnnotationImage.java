/*
 * Wraps one AtalaImage for an embedded-image annotation; only the constructor sets it.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.AtalaImage;

/**
 * The image an {@link EmbeddedImageData} shows.
 */
public class AnnotationImage
{
	private AtalaImage image;

	public AnnotationImage(final AtalaImage image)
	{
		this.image = image;
	}

	public AtalaImage getImage()
	{
		return this.image;
	}
}

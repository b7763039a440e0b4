/*
 * Adds one image reference to the base geometry; a clone shares that image with its source.
 */
package com.ixleza.annotate;

/**
 * An image drawn at the annotation location.
 */
public class EmbeddedImageData extends AnnotationData
{
	private AnnotationImage image;

	public EmbeddedImageData()
	{
	}

	public AnnotationImage getImage()
	{
		return this.image;
	}

	public void setImage(final AnnotationImage value)
	{
		this.image = value;
	}
}

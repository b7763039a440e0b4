/*
 * Computes an image's page size in points as pixels times 72 over dots per inch, on each axis:
 * 1700 pixels at 200 dpi become 612.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Converts image sizes in pixels to PDF units (1/72 inch) through the image's resolution.
 */
final class AtalaImageCoordinateConverter
{
	private AtalaImageCoordinateConverter()
	{
	}

	/**
	 * The size the image has on a page at its resolution, at the origin.
	 */
	static PdfBounds toPdfImageSize(AtalaImage image)
	{
		Dpi dpi = image.getResolution();
		return new PdfBounds(0, 0,
				image.getWidth() * 72.0 / dpi.getX(),
				image.getHeight() * 72.0 / dpi.getY());
	}
}

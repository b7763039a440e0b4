/*
 * Static helpers that fit a region to an image and choose a continuous format that can hold a
 * colour-mapped image.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;

import java.awt.Rectangle;

/**
 * Helpers shared by the image commands.
 */
public class ImagingUtil {

	/**
	 * Corrects a region of an image in place: an empty region means the whole image, any other
	 * region is clipped to the image.
	 */
	public static void correctRect(AtalaImage image, Rectangle rect) {
		Rectangle bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		// Example: on a 100 by 50 image, (90, 40, 20, 20) becomes (90, 40, 10, 10). A region
		// wholly outside intersects to an empty one, which is kept as it is.
		rect.setBounds(rect.isEmpty() ? bounds : rect.intersection(bounds));
	}

	/**
	 * @return the continuous (not colour-mapped) format that holds the colours of an image of the
	 *         given format and palette: 8-bit gray for a gray palette, else 24-bit BGR.
	 */
	public static PixelFormat getContinuousFormat(PixelFormat format, Palette palette) {
		// A continuous format is returned unchanged and the palette is not read.
		if (PixelFormatUtilities.isContinuous(format))
			return format;
		for (int i = 0; i < palette.getColors(); i++) {
			Color c = palette.getEntry(i);
			// One entry with unequal components is enough to need BGR; an empty palette falls
			// through to gray.
			if (c.getR() != c.getG() || c.getG() != c.getB())
				return PixelFormat.PIXEL_24BPP_BGR;
		}
		return PixelFormat.PIXEL_8BPP_GRAYSCALE;
	}
}

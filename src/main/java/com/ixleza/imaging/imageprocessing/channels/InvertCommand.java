/*
 * Inverts an image in place, on any pixel format, by flipping the bits of every byte in each row
 * except the alpha bytes of each pixel.
 */
package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inverts the pixel values of an image in place: each sample v becomes max - v, alpha is kept.
 * Colour-mapped images have their indices inverted, so applying the command twice restores the image.
 */
public class InvertCommand extends ImageCommand {

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return PixelFormat.values();
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage source) {
		// Returning the source makes apply pass it as dest and keep it as the result, so nothing
		// is copied or disposed.
		return source;
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle region, AtomicReference<ImageResults> results) {
		PixelFormat format = dest.getPixelFormat();
		int bits = PixelFormatUtilities.bitsPerPixel(format);
		// Formats below 8 bits count as one byte per pixel, so every byte of their rows is
		// flipped.
		int pixelBytes = Math.max(bits / 8, 1);
		// bytes of each pixel that are alpha: the last channel's
		int alphaBytes = PixelFormatUtilities.hasAlpha(format) ? PixelFormatUtilities.bitsPerChannel(format) / 8 : 0;
		// Rounds up to whole bytes, e.g. width 10 at 1 bit gives 2 bytes; padding beyond that is
		// not touched.
		int rowBytes = (dest.getWidth() * bits + 7) / 8;
		PixelAccessor accessor = dest.getPixelMemory().acquirePixelAccessor();
		try {
			for (int y = 0; y < dest.getHeight(); y++) {
				byte[] row = accessor.acquireScanline(y);
				// With 4-byte pixels and 1 alpha byte, offsets 0 to 2 of each pixel are flipped
				// and offset 3 is kept; for a byte, ~v equals 255 - v.
				for (int i = 0; i < rowBytes; i++)
					if (i % pixelBytes < pixelBytes - alphaBytes)
						row[i] = (byte) ~row[i];
			}
		} finally {
			accessor.dispose();
		}
		// Null tells apply that the result is dest, which here is the source itself.
		return null;
	}
}

/*
 * Adds an entry point for colour-mapped sources to FilterResampler: it sets the palette on the map
 * and then runs the ordinary filter loop, writing BGR rows.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples a colour-mapped source through a filter function into BGR.
 */
public class PalettedFilterResampler extends FilterResampler {

	public PalettedFilterResampler(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels,
			ResampleFilter filter, double support) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel, channels, filter, support);
	}

	public void processImagePalettedToBgr(PixelAccessor dst, PositionedPixelAccessor src, ProgressEventHandler progress,
			ImageCommand command, Palette palette) {
		// Has to come before processImage, which builds its mapper from this map; the palette
		// stays set for any later calls.
		setPalette(palette);
		processImage(dst, src, progress, command);
	}
}

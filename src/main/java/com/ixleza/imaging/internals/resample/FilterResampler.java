/*
 * Joins a SampleMap built from a filter and its support to the shared row loop: processImage wraps
 * the map in a ResampleMapper and lets GenericResampler write every target row.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples through a filter function; when shrinking, the filter widens to cover every source pixel.
 */
public class FilterResampler extends SampleMap {
	/**
	 * The target size and pixel layout are kept here because processImage hands them to the row
	 * loop.
	 */
	private final int dstWidth;
	private final int dstHeight;
	private final int bytesPerPixel;
	private final int channels;

	/**
	 * @param support the half width of the filter (its filter constant).
	 */
	public FilterResampler(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels,
			ResampleFilter filter, double support) {
		// The filter and its support go to the base map; the last flag is set for every filter
		// resampler.
		super(srcWidth, srcHeight, dstWidth, dstHeight, filter, support, true);
		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;
		this.bytesPerPixel = bytesPerPixel;
		this.channels = channels;
	}

	public void processImage(PixelAccessor dst, PositionedPixelAccessor src, ProgressEventHandler progress, ImageCommand command) {
		// The loop takes the height first and then the width; swapping them would build rows of
		// the wrong length.
		GenericResampler.genericResample(dstHeight, dstWidth, new ResampleMapper(this), src, dst, bytesPerPixel, channels, progress, command);
	}
}

/*
 * Sets up the base SampleMap with a BoxFilter of support 0.5 and its last flag set, as
 * FilterResampler sets it for filters.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Maps each target pixel to the source area it covers, each source pixel weighted by its share.
 */
public class AreaAverageSampleMap extends SampleMap {

	public AreaAverageSampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, new BoxFilter(), 0.5, true);
	}
}

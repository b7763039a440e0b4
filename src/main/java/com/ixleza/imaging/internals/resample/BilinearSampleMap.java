/*
 * Sets up a SampleMap with a TriangleFilter of support 1, so each target pixel draws on the source
 * pixels within one pixel of its centre.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Maps each target pixel to the two by two source pixels around its centre, weighted linearly.
 */
public class BilinearSampleMap extends SampleMap {

	public BilinearSampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, new TriangleFilter(), 1, false);
	}
}

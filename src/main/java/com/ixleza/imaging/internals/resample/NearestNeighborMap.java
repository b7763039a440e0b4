/*
 * Builds a SampleMap with no filter and zero support, the setting used for mapping by the nearest
 * pixel.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Maps each target pixel to the source pixel under its centre.
 */
public class NearestNeighborMap extends SampleMap {

	public NearestNeighborMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, null, 0, false);
	}
}

/*
 * Builds a SampleMap with no filter and zero support, as NearestNeighborMap does, and gives it the
 * palette so that source indices can be read as colours.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/**
 * Maps colour-mapped source pixels by the nearest pixel into BGR.
 */
public class IndexedBgrSource extends SampleMap {

	public IndexedBgrSource(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Palette palette) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, null, 0, false);
		setPalette(palette);
	}
}

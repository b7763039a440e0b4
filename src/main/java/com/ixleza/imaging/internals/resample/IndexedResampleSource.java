/*
 * Builds a SampleMap over a CatromFilter of support 2 and gives it the palette, so colour-mapped
 * sources are interpolated as colours.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/**
 * Maps colour-mapped source pixels by cubic interpolation into BGR.
 */
public class IndexedResampleSource extends SampleMap {

	public IndexedResampleSource(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Palette palette) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, new CatromFilter(), 2, false);
		setPalette(palette);
	}
}

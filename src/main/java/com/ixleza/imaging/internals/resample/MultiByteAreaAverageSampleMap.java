/*
 * Reuses the area-average setup, then sets the inherited sampleBytes to 2 so that each sample is
 * read as two bytes.
 */
package com.ixleza.imaging.internals.resample;

/**
 * An area-average map over 16-bit samples.
 */
public class MultiByteAreaAverageSampleMap extends AreaAverageSampleMap {

	public MultiByteAreaAverageSampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
		sampleBytes = 2;
	}
}

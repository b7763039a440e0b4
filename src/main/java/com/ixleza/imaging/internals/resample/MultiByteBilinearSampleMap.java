/*
 * Reuses the bilinear setup, then sets the inherited sampleBytes to 2 so that each sample spans
 * two bytes.
 */
package com.ixleza.imaging.internals.resample;

/**
 * A bilinear map over 16-bit samples.
 */
public class MultiByteBilinearSampleMap extends BilinearSampleMap {

	public MultiByteBilinearSampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
		sampleBytes = 2;
	}
}

/*
 * Runs a MultiByteBilinearSampleMap through ResampleMapper; the map holds the two-byte setting.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples 16 bits per channel pixels by bilinear interpolation.
 */
public class MultiByteBilinearSampleMapper extends ResampleMapper {

	public MultiByteBilinearSampleMapper(MultiByteBilinearSampleMap map) {
		super(map);
	}
}

/*
 * Runs a bilinear map through the shared ResampleMapper row logic.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples by bilinear interpolation.
 */
public class BilinearSampleMapper extends ResampleMapper {

	public BilinearSampleMapper(BilinearSampleMap map) {
		super(map);
	}
}

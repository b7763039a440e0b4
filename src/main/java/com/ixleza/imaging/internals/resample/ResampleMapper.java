/*
 * Passes each target-row request unchanged to the SampleMap given at construction, so callers
 * build a resampled image row by row through it.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.PositionedPixelAccessor;

/**
 * Makes the target rows of a resample from a sample map.
 */
public class ResampleMapper {
	private final SampleMap map;

	public ResampleMapper(SampleMap map) {
		this.map = map;
	}

	/**
	 * Computes target row y into out.
	 */
	public void mapRow(int y, PositionedPixelAccessor src, byte[] out, int bytesPerPixel) {
		map.mapRow(y, src, out, bytesPerPixel);
	}
}

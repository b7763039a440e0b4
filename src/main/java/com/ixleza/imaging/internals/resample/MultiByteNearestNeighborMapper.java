/*
 * Takes the same NearestNeighborMap as the single-byte mapper and runs it through ResampleMapper.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples 16 bits per channel pixels by the nearest source pixel (whole pixels are copied).
 */
public class MultiByteNearestNeighborMapper extends ResampleMapper {

	public MultiByteNearestNeighborMapper(NearestNeighborMap map) {
		super(map);
	}
}

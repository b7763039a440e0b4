/*
 * Runs a nearest-pixel map through the shared ResampleMapper row logic.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples by the nearest source pixel.
 */
public class NearestNeighborMapper extends ResampleMapper {

	public NearestNeighborMapper(NearestNeighborMap map) {
		super(map);
	}
}

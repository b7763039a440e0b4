/*
 * Runs an area-average map through the shared ResampleMapper row logic and adds nothing of its
 * own.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Shrinks by averaging the source area under each target pixel.
 */
public class AreaAverageSampleMapper extends ResampleMapper {

	public AreaAverageSampleMapper(AreaAverageSampleMap map) {
		super(map);
	}
}

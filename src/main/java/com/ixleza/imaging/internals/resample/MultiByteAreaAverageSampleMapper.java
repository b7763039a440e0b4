/*
 * Runs a MultiByteAreaAverageSampleMap through ResampleMapper; the two-byte handling comes from
 * the map.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Shrinks 16 bits per channel pixels by averaging the source area under each target pixel.
 */
public class MultiByteAreaAverageSampleMapper extends ResampleMapper {

	public MultiByteAreaAverageSampleMapper(MultiByteAreaAverageSampleMap map) {
		super(map);
	}
}

/*
 * Runs a MultiByteChannelSampleMap through ResampleMapper; the map holds the two-byte setting.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples 16 bits per channel pixels channel by channel.
 */
public class MultiByteChannelSampleMapper extends ResampleMapper {

	public MultiByteChannelSampleMapper(MultiByteChannelSampleMap map) {
		super(map);
	}
}

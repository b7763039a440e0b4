/*
 * Runs a channel map through the shared ResampleMapper row logic.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples channel by channel.
 */
public class ChannelSampleMapper extends ResampleMapper {

	public ChannelSampleMapper(ChannelSampleMap map) {
		super(map);
	}
}

/*
 * Reuses the channel map setup, then sets the inherited sampleBytes to 2 so that each channel
 * sample spans two bytes.
 */
package com.ixleza.imaging.internals.resample;

/**
 * A channel map over 16-bit samples.
 */
public class MultiByteChannelSampleMap extends ChannelSampleMap {

	public MultiByteChannelSampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel, channels);
		sampleBytes = 2;
	}
}

/*
 * Builds a bilinear map over pixels of the given byte width, for resampling channel by channel.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Interpolates each channel (each sample of a pixel) bilinearly.
 */
public class ChannelSampleMap extends BilinearSampleMap {

	public ChannelSampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
	}
}

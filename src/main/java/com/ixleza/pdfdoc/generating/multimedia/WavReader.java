/*
 * Exposes the fields of a WAVE file's format chunk, and its sample data as a stream.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the format of a WAVE file and gives its sample data.
 */
public interface WavReader {

	/**
	 * The sample data (the contents of the "data" chunk), or null when it cannot be read.
	 */
	ImageInputStream getDataStream();

	WavCompression getCompression();

	int getChannels();

	int getSamplingRate();

	int getBytesPerSecond();

	int getBlockAlignment();

	/**
	 * A short, as the format chunk stores bits per sample in two bytes.
	 */
	short getBitsPerSample();

	/**
	 * The bytes that follow the common fields of the format chunk, or null when there are none.
	 */
	byte[] getExtraFormatBytes();
}

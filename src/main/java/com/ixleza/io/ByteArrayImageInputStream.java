/*
 * Serves the reads of an ImageInputStream straight from a byte array, with streamPos as the index.
 * Seeking and bit reads come from ImageInputStreamImpl, and length reports the array's size.
 */
package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An image input stream over a byte array, with a known length.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {

	private final byte[] data;

	public ByteArrayImageInputStream(byte[] data) {
		this.data = data;
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		// Byte reads reset bitOffset, as ImageInputStream requires.
		bitOffset = 0;
		if (streamPos >= data.length) {
			return -1;
		}
		return data[(int) streamPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		if (off < 0 || len < 0 || off + len > b.length) {
			throw new IndexOutOfBoundsException();
		}
		bitOffset = 0;
		if (len == 0) {
			return 0;
		}
		if (streamPos >= data.length) {
			return -1;
		}
		// Reads at most what remains: 10 bytes asked for at position 95 of 100 return 5.
		int n = (int) Math.min(len, data.length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return data.length;
	}
}

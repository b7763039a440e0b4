/*
 * Writes into a growing byte array, where length tracks the furthest byte written and streamPos
 * the current index. Writes go at streamPos, so seeking back overwrites earlier bytes. Reads
 * return data only up to length.
 */
package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * An image output stream that keeps its bytes in memory; what was written can
 * be read back after a seek, and taken as an array.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {

	/**
	 * Starts at 256 bytes; length, not the array size, marks where the data ends.
	 */
	private byte[] data = new byte[256];
	private int length;

	@Override
	public int read() throws IOException {
		checkClosed();
		bitOffset = 0;
		if (streamPos >= length) {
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
		if (streamPos >= length) {
			return -1;
		}
		int n = (int) Math.min(len, length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkClosed();
		// Pending bits from bit writes are flushed first, so they land before these bytes.
		flushBits();
		int end = (int) streamPos + len;
		if (end > data.length) {
			// Grows to at least double the size: writing 10 bytes at position 250 of 256 gives
			// 512.
			data = Arrays.copyOf(data, Math.max(end, data.length * 2));
		}
		System.arraycopy(b, off, data, (int) streamPos, len);
		streamPos = end;
		// A write after a seek back never shrinks length.
		length = Math.max(length, end);
	}

	@Override
	public long length() {
		return length;
	}

	/**
	 * Returns a copy of all bytes written so far.
	 */
	public byte[] toArray() {
		return Arrays.copyOf(data, length);
	}
}

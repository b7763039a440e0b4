/*
 * Keeps one private copy of a scanline of an ArrayPixelMemory. Acquiring a different row reads the
 * new row, writes the old copy back, and then swaps them. Release writes the cached row back and
 * empties the cache.
 */
package com.ixleza.imaging.memory;

/**
 * PixelAccessor over the byte array of an ArrayPixelMemory.
 */
public class ArrayPixelAccessor extends PixelAccessor {

	private final ArrayPixelMemory memory;
	/**
	 * -1 means no row is cached, so storeScanline writes nothing.
	 */
	private int row = -1;
	private byte[] scanline;

	public ArrayPixelAccessor(ArrayPixelMemory memory, PixelAccessorReleasedReceiver receiver) {
		super(receiver);
		this.memory = memory;
	}

	@Override
	public byte[] acquireScanline(int y) {
		if (y != row) {
			byte[] line = new byte[memory.rowStride];
			memory.llReadFromScanline(0, y, line, 0, line.length);
			storeScanline();
			scanline = line;
			row = y;
		}
		return scanline;
	}

	private void storeScanline() {
		if (row >= 0) {
			memory.llWriteToScanline(0, row, scanline, 0, scanline.length);
		}
	}

	@Override
	protected void llRelease() {
		storeScanline();
		row = -1;
		scanline = null;
	}
}

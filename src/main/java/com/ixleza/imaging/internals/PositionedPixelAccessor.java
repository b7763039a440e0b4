/*
 * Reads the rows of an image region through a PixelAccessor and keeps copies of recent rows in a
 * ring of bufferRows slots, so a caller working on several neighbouring rows does not fetch each
 * of them again.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;

import java.util.Arrays;

/**
 * Reads the rows of a region of an image, starting at a given position.  The rows are copied
 * into a small cache of bufferRows rows, so a caller may hold that many rows at a time.
 */
public class PositionedPixelAccessor {
	private final PixelAccessor accessor;
	private final int x;
	private final int y;
	private final byte[][] rows;
	private final int[] rowNumbers;

	/**
	 * @param accessor the accessor of the source image.
	 * @param x the left edge of the region, in pixels.
	 * @param y the top edge of the region.
	 * @param bytesPerPixel bytes per pixel of the source.
	 * @param channels channels per pixel of the source.
	 * @param bufferRows how many rows to keep at once.
	 */
	public PositionedPixelAccessor(PixelAccessor accessor, int x, int y, int bytesPerPixel, int channels, int bufferRows) {
		this.accessor = accessor;
		this.x = x;
		this.y = y;
		// At least one slot, so a bufferRows of zero or less still works.
		this.rows = new byte[Math.max(bufferRows, 1)][];
		this.rowNumbers = new int[rows.length];
		// -1 marks a slot as empty, since no row has that number.
		Arrays.fill(rowNumbers, -1);
	}

	/**
	 * @return the left edge of the region, in pixels, within each row that getRow returns.
	 */
	public int getX() {
		return x;
	}

	/**
	 * @return row r of the region (a whole scanline of the image).
	 */
	public byte[] getRow(int r) {
		// Row r goes to slot r mod the slot count. With 3 slots, rows 1 and 4 share slot 1, so
		// reading row 4 drops row 1, which is fetched again if it is asked for later. r must not
		// be negative.
		int slot = r % rows.length;
		if (rowNumbers[slot] != r) {
			// Cloned so that the cache owns its copy, whatever buffer acquireScanline returns.
			rows[slot] = accessor.acquireScanline(y + r).clone();
			rowNumbers[slot] = r;
		}
		return rows[slot];
	}
}

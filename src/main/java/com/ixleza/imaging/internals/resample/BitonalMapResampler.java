/*
 * Scales a 1-bit region by the nearest pixel. The constructor works out once which source column
 * and row each target column and row reads, and mapItAll builds every target row bit by bit and
 * copies it into the target scanline.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.Arrays;

/**
 * Resamples a 1-bit image (first pixel in the high bit) by the nearest source pixel.
 */
public class BitonalMapResampler {
	private final int x;
	private final int y;
	/**
	 * Source column for each target column, counted from the region's left edge.
	 */
	private final int[] columns;
	/**
	 * Source row for each target row, counted from the region's top edge.
	 */
	private final int[] rows;
	private final PixelAccessor src;
	private final PixelAccessor dst;

	/**
	 * @param srcImageWidth the width of the whole source image.
	 * @param x the left edge of the source region.
	 * @param y the top edge of the source region.
	 * @param w the width of the source region.
	 * @param h the height of the source region.
	 */
	public BitonalMapResampler(int srcImageWidth, int x, int y, int w, int h, int dstWidth, int dstHeight, PixelAccessor src, PixelAccessor dst) {
		this.x = x;
		this.y = y;
		this.columns = nearest(w, dstWidth);
		this.rows = nearest(h, dstHeight);
		this.src = src;
		this.dst = dst;
	}

	private static int[] nearest(int src, int dst) {
		int[] map = new int[dst];
		for (int i = 0; i < dst; i++)
			map[i] = (int) ((i + 0.5) * src / dst);
		return map;
	}

	public void mapItAll(ProgressEventHandler progress, ImageCommand command) {
		// One bit per target pixel, rounded up to whole bytes.
		byte[] out = new byte[(columns.length + 7) / 8];
		for (int r = 0; r < rows.length; r++) {
			byte[] line = src.acquireScanline(y + rows[r]);
			// Cleared for each row because only set bits are copied in.
			Arrays.fill(out, (byte) 0);
			for (int c = 0; c < columns.length; c++) {
				// Adds the region's left edge to get the bit position within the whole scanline.
				int sx = x + columns[c];
				if ((line[sx >> 3] & (0x80 >> (sx & 7))) != 0)
					out[c >> 3] |= (byte) (0x80 >> (c & 7));
			}
			// Target rows are numbered from 0, while source rows are offset by y.
			System.arraycopy(out, 0, dst.acquireScanline(r), 0, out.length);
		}
	}
}

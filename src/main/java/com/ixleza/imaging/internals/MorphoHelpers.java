/*
 * Performs hit-or-miss on packed 1-bit rows. MatrixRec turns an IntegerMatrix into a boolean mask
 * with a centre, hitOrMiss visits every target pixel, matches tests one mask around it, and
 * isForeground reads one bit through a PositionedPixelAccessor. Each output row is built in a
 * buffer that starts as all background and is then copied into the target scanline. MatrixRec is
 * an inner class, so building one needs a MorphoHelpers instance.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.Arrays;

/**
 * Binary morphology on 1-bit document images (first pixel in the high bit).  The foreground is black,
 * that is index 0 (a clear bit) under the black-and-white palette; the background is white.
 */
public class MorphoHelpers {

	/**
	 * A mask with its size and the position of its centre.
	 */
	public class MatrixRec {
		/**
		 * Columns of the mask.
		 */
		public final int nx;
		/**
		 * Rows of the mask.
		 */
		public final int ny;
		/**
		 * Column of the centre within the mask.
		 */
		public final int cx;
		/**
		 * Row of the centre within the mask.
		 */
		public final int cy;
		/**
		 * True where the mask value is nonzero, indexed [row][column].
		 */
		final boolean[][] on;

		/**
		 * columns and rows must not exceed the matrix size; a 3 by 3 mask centred at (1, 1)
		 * reaches one pixel in each direction.
		 */
		public MatrixRec(IntegerMatrix matrix, int columns, int rows, int cx, int cy) {
			this.nx = columns;
			this.ny = rows;
			this.cx = cx;
			this.cy = cy;
			on = new boolean[rows][columns];
			for (int j = 0; j < rows; j++)
				for (int i = 0; i < columns; i++)
					on[j][i] = matrix.getValue(j, i) != 0;
		}
	}

	/**
	 * Checks that a mask holds only 0 and 1.
	 *
	 * @param message the message of the exception thrown otherwise.
	 * @return the mask.
	 */
	public static IntegerMatrix checkMask(IntegerMatrix mask, String message) {
		// A null mask passes through unchecked.
		for (int j = 0; mask != null && j < mask.getRows(); j++)
			for (int i = 0; i < mask.getColumns(); i++)
				if (mask.getValue(j, i) != 0 && mask.getValue(j, i) != 1)
					throw new IllegalArgumentException(message);
		return mask;
	}

	/**
	 * Hit-or-miss: a target pixel is foreground where every 1 of the foreground mask lies on a
	 * foreground source pixel and every 1 of the background mask on a background one, both masks
	 * centred on that pixel; all other target pixels are background.  Pixels outside the w by h
	 * source region count as background.
	 */
	public static void hitOrMiss(MatrixRec fg, MatrixRec bg, PositionedPixelAccessor src, PixelAccessor dst, int w, int h,
			ProgressEventHandler progress, ImageCommand command) {
		// One bit per pixel, rounded up to whole bytes, so 10 pixels need 2.
		byte[] out = new byte[(w + 7) / 8];
		for (int y = 0; y < h; y++) {
			// All bits set is all background; only pixels where both masks match get their bit
			// cleared.
			Arrays.fill(out, (byte) 0xff);
			for (int x = 0; x < w; x++)
				if (matches(fg, true, src, x, y, w, h) && matches(bg, false, src, x, y, w, h))
					out[x >> 3] &= (byte) ~(0x80 >> (x & 7));
			// Only out.length bytes are copied, so any bytes of the target scanline past the
			// region keep their value.
			System.arraycopy(out, 0, dst.acquireScanline(y), 0, out.length);
		}
	}

	private static boolean matches(MatrixRec mask, boolean foreground, PositionedPixelAccessor src, int x, int y, int w, int h) {
		for (int j = 0; j < mask.ny; j++) {
			// Source position under mask cell (i, j) once the centre is on (x, y); with cx 1, cell
			// i 0 looks one pixel to the left.
			int sy = y + j - mask.cy;
			for (int i = 0; i < mask.nx; i++) {
				int sx = x + i - mask.cx;
				// A set cell fails when the pixel's state differs from the wanted one. Pixels
				// outside the region count as background, so a foreground mask that reaches past
				// the edge fails there.
				if (mask.on[j][i] && foreground != (sx >= 0 && sx < w && sy >= 0 && sy < h && isForeground(src, sx, sy)))
					return false;
			}
		}
		// A mask with no set cells always matches.
		return true;
	}

	private static boolean isForeground(PositionedPixelAccessor src, int x, int y) {
		// Adds the region's left edge because getRow returns whole scanlines.
		int bit = src.getX() + x;
		// The high bit of a byte is the first of its eight pixels, and a clear bit is foreground.
		return (src.getRow(y)[bit >> 3] & (0x80 >> (bit & 7))) == 0;
	}
}

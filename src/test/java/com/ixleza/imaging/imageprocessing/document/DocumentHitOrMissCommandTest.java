/*
 * Checks that the hit-or-miss command and border removal results throw the licensing exception
 * when constructed, then drives the morphology helper behind them directly on small 1-bit images.
 * hitOrMiss() packs one byte per 8-pixel row, applies a foreground mask and a background mask to
 * the source, and reads each output row back. Pixels where both masks fit come out with their bit
 * cleared.
 */
package com.ixleza.imaging.imageprocessing.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import org.junit.jupiter.api.Test;

/** Hit-or-miss on 1-bpp images: refused by the licence; the morphology behind it. */
class DocumentHitOrMissCommandTest {

	/**
	 * Foreground mask: the pixel and its left and right neighbours must all be black.
	 */
	static final IntegerMatrix LINE = new IntegerMatrix(new int[][] { { 0, 0, 0 }, { 1, 1, 1 }, { 0, 0, 0 } });
	/**
	 * Background mask: the pixels directly above and below must be white.
	 */
	static final IntegerMatrix ABOVE_BELOW = new IntegerMatrix(new int[][] { { 0, 1, 0 }, { 0, 0, 0 }, { 0, 1, 0 } });

	@Test
	void licenceRefuses() {
		assertThrows(IxlezaLicenseException.class, () -> new DocumentHitOrMissCommand(LINE, ABOVE_BELOW));
		assertThrows(IxlezaLicenseException.class, () -> new DocumentHitOrMissCommand());
		assertThrows(IxlezaLicenseException.class, () -> new BorderRemovalResults());
	}

	/** Rows of 8 pixels, black (foreground) where the bit is clear. */
	static int[] hitOrMiss(IntegerMatrix fg, IntegerMatrix bg, int... rows) {
		AtalaImage src = new AtalaImage(8, rows.length, PixelFormat.PIXEL_1BPP_INDEXED);
		AtalaImage dst = new AtalaImage(8, rows.length, PixelFormat.PIXEL_1BPP_INDEXED);
		PixelAccessor in = src.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < rows.length; y++) {
			in.acquireScanline(y)[0] = (byte) rows[y];
		}
		PixelAccessor out = dst.getPixelMemory().acquirePixelAccessor();
		MorphoHelpers helpers = new MorphoHelpers();
		// Both masks are passed as 3 by 3, matching the matrices above. The source and output
		// accessors stay held until the output rows have been read.
		MorphoHelpers.hitOrMiss(helpers.new MatrixRec(fg, 3, 3, 1, 1), helpers.new MatrixRec(bg, 3, 3, 1, 1),
				new PositionedPixelAccessor(in, 0, 0, 1, 1, 4), out, 8, rows.length, null, null);
		int[] result = new int[rows.length];
		for (int y = 0; y < rows.length; y++) {
			result[y] = out.acquireScanline(y)[0] & 0xFF;
		}
		in.release();
		out.release();
		return result;
	}

	@Test
	void masksMatchWhereForegroundAndBackgroundFit() {
		// a black run of four pixels (x = 1..4) in row 1, white around it: its inner two pixels match
		assertEquals(0xCF, hitOrMiss(LINE, ABOVE_BELOW, 0xFF, 0x87, 0xFF)[1]);
		// a black pixel above x = 3 spoils the match there
		int[] result = hitOrMiss(LINE, ABOVE_BELOW, 0xEF, 0x87, 0xFF);
		// Row 0 is 1110 1111, black above x = 3, so only x = 2 still matches: 1101 1111.
		assertEquals(0xDF, result[1]);
		// Rows 0 and 2 contain no black run, so nothing is cleared in them.
		assertEquals(0xFF, result[0]);
		assertEquals(0xFF, result[2]);
		// a run at the edge: outside pixels count as white, so the first pixel fails the line mask
		assertEquals(0xBF, hitOrMiss(LINE, ABOVE_BELOW, 0xFF, 0x1F, 0xFF)[1]);
		assertThrows(IllegalArgumentException.class,
				() -> MorphoHelpers.checkMask(new IntegerMatrix(new int[][] { { 2 } }), ""));
	}
}

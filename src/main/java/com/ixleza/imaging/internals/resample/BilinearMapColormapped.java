/*
 * Makes a bilinear map produce colour-mapped rows by overriding store: the base class writes
 * averaged BGR bytes into a scratch row, and each pixel is then replaced by the closest palette
 * index.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;

/**
 * Interpolates colour-mapped source pixels bilinearly in BGR and maps each result back to
 * the closest colour of the palette.
 */
public class BilinearMapColormapped extends BilinearSampleMap {
	private final Palette palette;

	public BilinearMapColormapped(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Palette palette) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, 1);
		this.palette = palette;
		// Given to the base map and also kept here for the reverse lookup in store.
		setPalette(palette);
	}

	@Override
	protected void store(double[] sum, byte[] out, int samples) {
		// sum holds three values per pixel, so the scratch row has the same length and out gets
		// sum.length / 3 indices.
		byte[] bgr = new byte[sum.length];
		super.store(sum, bgr, samples);
		// Color takes R, G, B, read from offsets 2, 1, 0 of each BGR triple; & 0xff undoes the
		// sign extension of the bytes.
		for (int x = 0; x < sum.length / 3; x++)
			out[x] = (byte) palette.getClosestPaletteIndex(new Color(bgr[x * 3 + 2] & 0xff, bgr[x * 3 + 1] & 0xff, bgr[x * 3] & 0xff));
	}
}

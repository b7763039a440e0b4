/*
 * Computes, once in the constructor, which source indices feed each target column and row and with
 * what normalised weights. mapRow then reads those tables for every call and builds one target row
 * by summing source rows read through a PositionedPixelAccessor. sampleBytes and paletteBgr start
 * at 1 and null, and can be changed through the protected members before rows are mapped. store
 * rounds and clamps the sums into the output bytes.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.PositionedPixelAccessor;

/**
 * The base of the sample maps: for each target column and row, the source columns and rows it
 * is made of and their weights.  A target row is the weighted sum of its source rows, each
 * resampled across by the column weights.  A source with a palette is read as BGR.
 */
public class SampleMap {
	private final int[][] columns;
	private final double[][] columnWeights;
	private final int[][] rows;
	private final double[][] rowWeights;
	/** bytes per sample: 1, or 2 for the 16 bits per channel formats */
	protected int sampleBytes = 1;
	/** BGR of each palette index, when the source is colour-mapped */
	protected int[][] paletteBgr;

	/**
	 * @param filter the weight function; null picks the nearest source pixel.
	 * @param support the half width of the filter.
	 * @param widen whether the filter widens when shrinking, so that it covers every source pixel.
	 */
	protected SampleMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ResampleFilter filter, double support, boolean widen) {
		columns = new int[dstWidth][];
		columnWeights = new double[dstWidth][];
		rows = new int[dstHeight][];
		rowWeights = new double[dstHeight][];
		weigh(srcWidth, dstWidth, filter, support, widen, columns, columnWeights);
		weigh(srcHeight, dstHeight, filter, support, widen, rows, rowWeights);
	}

	/**
	 * Fills index and weight for one axis. When widening while shrinking, the filter is stretched
	 * by 1/scale. Example: src 4, dst 2, support 1, widen: scale 0.5, filterScale 0.5, width 2.
	 * Target 0 has centre 1, low -1 and n 5, so taps run over j = -1..3. The triangle weights are
	 * 0.25, 0.75, 0.75, 0.25 and 0, which normalise to 0.125, 0.375, 0.375, 0.125 and 0.
	 */
	private static void weigh(int src, int dst, ResampleFilter filter, double support, boolean widen, int[][] index, double[][] weight) {
		double scale = (double) dst / src;
		double filterScale = widen && scale < 1 ? scale : 1;
		double width = support / filterScale;
		for (int i = 0; i < dst; i++) {
			// Centre of target pixel i in source coordinates, aligned on pixel centres: with scale
			// 2, target 0 maps to 0.25 and target 1 to 0.75.
			double centre = (i + 0.5) / scale;
			if (filter == null) {
				// Nearest neighbour truncates the centre to the source pixel that holds it; min
				// keeps the index inside the last pixel.
				index[i] = new int[] { Math.min((int) centre, src - 1) };
				weight[i] = new double[] { 1 };
				continue;
			}
			int low = (int) Math.floor(centre - width);
			// Counts every tap from low up to ceil(centre + width) inclusive, so the window can
			// hold a tap whose weight is zero at either end.
			int n = (int) Math.ceil(centre + width) - low + 1;
			index[i] = new int[n];
			weight[i] = new double[n];
			double sum = 0;
			for (int k = 0; k < n; k++) {
				int j = low + k;
				weight[i][k] = filter.filter((j + 0.5 - centre) * filterScale);
				// Taps past either edge read the edge pixel, so their weight piles onto the border
				// pixel rather than being dropped.
				index[i][k] = Math.max(0, Math.min(j, src - 1));
				sum += weight[i][k];
			}
			// Normalising makes the weights sum to 1, so a flat area keeps its value. A zero sum
			// leaves the weights as they are instead of dividing by zero.
			for (int k = 0; sum != 0 && k < n; k++)
				weight[i][k] /= sum;
		}
	}

	protected void setPalette(Palette palette) {
		// Always 256 entries, so any byte value is a valid index. Indices past the palette's
		// colour count, and null entries, read as zeros.
		paletteBgr = new int[256][];
		for (int i = 0; i < paletteBgr.length; i++) {
			Color c = i < palette.getColors() ? palette.getEntry(i) : null;
			paletteBgr[i] = c == null ? new int[3] : new int[] { c.getB(), c.getG(), c.getR() };
		}
	}

	/**
	 * Computes target row y.
	 *
	 * @param out receives the row, bytesPerPixel bytes for each target pixel.
	 */
	public void mapRow(int y, PositionedPixelAccessor src, byte[] out, int bytesPerPixel) {
		// A palette source is read as one byte per pixel and expanded to three BGR samples.
		// Otherwise each pixel holds bytesPerPixel / sampleBytes samples. store writes columns ×
		// samples × sampleBytes bytes into out.
		int samples = paletteBgr != null ? 3 : bytesPerPixel / sampleBytes;
		int srcBytes = paletteBgr != null ? 1 : bytesPerPixel;
		double[] sum = new double[columns.length * samples];
		for (int r = 0; r < rows[y].length; r++) {
			byte[] line = src.getRow(rows[y][r]);
			for (int x = 0; x < columns.length; x++) {
				for (int c = 0; c < columns[x].length; c++) {
					double w = rowWeights[y][r] * columnWeights[x][c];
					// The accessor's x offset plus the source column, times the bytes per source
					// pixel, gives the byte offset within the line.
					int pos = (src.getX() + columns[x][c]) * srcBytes;
					for (int s = 0; s < samples; s++)
						sum[x * samples + s] += w * sample(line, pos, s);
				}
			}
		}
		store(sum, out, samples);
	}

	private int sample(byte[] line, int pos, int s) {
		if (paletteBgr != null)
			return paletteBgr[line[pos] & 0xff][s];
		pos += s * sampleBytes;
		// Two-byte samples are little-endian, low byte first: bytes 0x34, 0x12 give 0x1234.
		return sampleBytes == 1 ? line[pos] & 0xff : (line[pos] & 0xff) | (line[pos + 1] & 0xff) << 8;
	}

	/**
	 * Writes the weighted sums of a row, rounded and clamped, as samples of sampleBytes bytes.
	 */
	protected void store(double[] sum, byte[] out, int samples) {
		// max is 255 for one byte and 65535 for two.
		int max = (1 << (8 * sampleBytes)) - 1;
		for (int i = 0; i < sum.length; i++) {
			// Rounding and then clamping keeps negative lobes, such as sinc's, and overshoot from
			// wrapping around: a sum of -3.2 stores 0, and 260.6 stores 255.
			int v = Math.max(0, Math.min(max, (int) Math.round(sum[i])));
			out[i * sampleBytes] = (byte) v;
			if (sampleBytes == 2)
				out[i * 2 + 1] = (byte) (v >> 8);
		}
	}
}

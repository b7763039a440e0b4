/*
 * The row loop the resamplers share: the mapper fills one reused row buffer for each target row,
 * and the buffer is copied into the target scanline.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * The resample loop: makes each target row with a mapper and writes it to the target.
 */
public class GenericResampler {

	/**
	 * @param rows the target height.
	 * @param width the target width.
	 * @param bytesPerPixel bytes per target pixel.
	 * @param channels channels per target pixel.
	 */
	public static void genericResample(int rows, int width, ResampleMapper mapper, PositionedPixelAccessor src, PixelAccessor dst,
			int bytesPerPixel, int channels, ProgressEventHandler progress, ImageCommand command) {
		// width times bytesPerPixel, e.g. 100 pixels at 3 bytes gives 300; the same buffer is
		// refilled for every row.
		byte[] row = new byte[width * bytesPerPixel];
		for (int y = 0; y < rows; y++) {
			mapper.mapRow(y, src, row, bytesPerPixel);
			// Only row.length bytes are copied, so any padding at the end of the scanline is left
			// as it was.
			System.arraycopy(row, 0, dst.acquireScanline(y), 0, row.length);
		}
	}
}

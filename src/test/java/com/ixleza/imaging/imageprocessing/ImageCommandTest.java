/*
 * Runs a small ImageCommand subclass through apply to check how the template works. A source whose
 * format is not in getSupportedPixelFormats is converted first, and constructFinalImage picks the
 * destination. performActualCommand then fills that destination over a region, and the image comes
 * back inside ImageResults. InvertGray returns the source from constructFinalImage when in place,
 * so source and destination are then the same object.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** The apply template that the resample and morphology commands run on. */
class ImageCommandTest {

	/** Writes 255 - value of each gray byte; in place when asked. */
	static class InvertGray extends ImageCommand {
		final boolean inPlace;

		InvertGray(boolean inPlace) {
			this.inPlace = inPlace;
		}

		@Override
		public PixelFormat[] getSupportedPixelFormats() {
			return new PixelFormat[] { PixelFormat.PIXEL_8BPP_GRAYSCALE };
		}

		@Override
		protected AtalaImage constructFinalImage(AtalaImage source) {
			return inPlace ? source : super.constructFinalImage(source);
		}

		@Override
		protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle region,
				AtomicReference<ImageResults> results) {
			PixelAccessor in = source.getPixelMemory().acquirePixelAccessor();
			// When in place, the source accessor is reused instead of acquiring the same pixel
			// memory a second time.
			PixelAccessor out = source == dest ? in : dest.getPixelMemory().acquirePixelAccessor();
			for (int y = region.y; y < region.y + region.height; y++) {
				byte[] src = in.acquireScanline(y);
				byte[] dst = out.acquireScanline(y);
				for (int x = region.x; x < region.x + region.width; x++) {
					// x indexes the scanline directly, which relies on one byte per pixel as in
					// 8-bit gray; only the columns inside region are written.
					dst[x] = (byte) (255 - (src[x] & 0xFF));
				}
			}
			in.release();
			out.release();
			return null;
		}
	}

	static int firstByte(AtalaImage image) {
		// The accessor is released after the read so the image is not left locked for later
		// checks.
		PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
		int v = a.acquireScanline(0)[0] & 0xFF;
		a.release();
		return v;
	}

	@Test
	void applyConvertsToASupportedFormatAndReturnsTheResult() {
		AtalaImage color = new AtalaImage(3, 2, PixelFormat.PIXEL_24BPP_BGR);
		// The 24-bit image is not a supported format, so apply converts it to 8-bit gray before
		// inverting.
		ImageResults results = new InvertGray(false).apply(color);
		AtalaImage result = results.getImage();
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, result.getPixelFormat());
		assertEquals(3, result.getWidth());
		// The new image converts to gray 0 at its first pixel, which the inversion turns into 255.
		assertEquals(255, firstByte(result));
		// The caller's image keeps its format, so the conversion worked on a separate image.
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, color.getPixelFormat());

		AtalaImage gray = new AtalaImage(3, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		// In place, apply returns the very same image, now with its pixels inverted.
		assertSame(gray, new InvertGray(true).apply(gray).getImage());
		assertEquals(255, firstByte(gray));
		// After apply, the pixel memory must be neither disposed nor locked, so every accessor
		// taken during the command was released.
		assertTrue(!gray.getPixelMemory().getIsDisposed() && !gray.getPixelMemory().getIsLocked());
	}
}

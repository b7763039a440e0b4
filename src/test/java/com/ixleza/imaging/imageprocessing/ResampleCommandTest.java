/*
 * Checks that the resampling commands give images of the requested or size-limited dimensions,
 * with the expected bytes, for each method and pixel format. Sources are built byte by byte
 * through image(), and each result comes from resample() or from applying a command directly.
 * row() then reads the result's bytes back as unsigned values. Expected values are worked out by
 * hand from tiny sources, so a change in sampling position, rounding or format choice shows up as
 * a byte mismatch.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/** Resizing: ResampleCommand and ResampleColormappedToRgbCommand. */
class ResampleCommandTest {

	/** An image whose rows hold the given bytes. */
	static AtalaImage image(int width, PixelFormat format, int[][] rows) {
		AtalaImage image = new AtalaImage(width, rows.length, format);
		PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < rows.length; y++) {
			byte[] line = a.acquireScanline(y);
			for (int i = 0; i < rows[y].length; i++) {
				// Bytes are stored exactly as given, so each row must follow the format's own
				// layout, such as B, G, R for a 24-bit pixel. Bytes past the given row keep
				// whatever the new image held.
				line[i] = (byte) rows[y][i];
			}
		}
		// Releasing here ends the accessor's hold on the pixel memory before the image is passed
		// to a command.
		a.release();
		return image;
	}

	/** The first n bytes of row y. */
	static int[] row(AtalaImage image, int y, int n) {
		PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
		byte[] line = a.acquireScanline(y);
		int[] values = new int[n];
		for (int i = 0; i < n; i++) {
			// Masking with 0xFF turns Java's signed byte back into 0..255, so a stored 200 reads
			// as 200 rather than -56.
			values[i] = line[i] & 0xFF;
		}
		a.release();
		return values;
	}

	static AtalaImage resample(AtalaImage image, int w, int h, ResampleMethod method) {
		// Only the target size and the method are set, and getImage() takes the resulting image
		// out of the command's result.
		return new ResampleCommand(new Dimension(w, h), method).apply(image).getImage();
	}

	@Test
	void shrinksColourImageByAreaAverage() {
		AtalaImage src = image(4, PixelFormat.PIXEL_24BPP_BGR, new int[][] {
				{ 0, 0, 0, 10, 20, 30, 100, 100, 100, 200, 200, 200 },
				{ 10, 20, 30, 20, 40, 60, 0, 0, 0, 100, 100, 100 } });
		// Halving both sides makes each output pixel the mean of a 2 by 2 block. Blue of the first
		// pixel is (0 + 10 + 10 + 20) / 4 = 10, and every channel of the second is (100 + 200 + 0
		// + 100) / 4 = 100.
		AtalaImage dst = resample(src, 2, 1, ResampleMethod.DEFAULT);
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, dst.getPixelFormat());
		assertEquals(2, dst.getWidth());
		assertEquals(1, dst.getHeight());
		assertArrayEquals(new int[] { 10, 20, 30, 100, 100, 100 }, row(dst, 0, 6));
	}

	@Test
	void everyMethodOnGrayIndexedAndColour() {
		AtalaImage gray = image(4, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[][] { { 90, 90, 90, 90 }, { 90, 90, 90, 90 } });
		AtalaImage indexed = image(4, PixelFormat.PIXEL_8BPP_INDEXED, new int[][] { { 5, 5, 5, 5 }, { 5, 5, 5, 5 } });
		indexed.getPalette().setEntry(5, new Color(200, 100, 50));
		int[] bgr = { 50, 100, 200, 50, 100, 200, 50, 100, 200 };
		int[] bgrRow = { 50, 100, 200, 50, 100, 200, 50, 100, 200, 50, 100, 200 };
		AtalaImage colour = image(4, PixelFormat.PIXEL_24BPP_BGR, new int[][] { bgrRow, bgrRow });
		// Every source is uniform, so any method that accepts a format must reproduce the same
		// value at every output pixel. Only format handling and refusals can differ between
		// methods.
		for (ResampleMethod method : ResampleMethod.values()) {
			if (method == ResampleMethod.BICUBIC) {
				// Bicubic throws IncompatiblePixelFormatException on the 8-bit grey image, so the
				// loop checks that and moves on.
				assertThrows(IncompatiblePixelFormatException.class, () -> resample(gray, 3, 1, ResampleMethod.BICUBIC));
				continue;
			}
			AtalaImage g = resample(gray, 3, 1, method);
			assertEquals(3, g.getWidth(), method.toString());
			assertArrayEquals(new int[] { 90, 90, 90 }, row(g, 0, 3), method.toString());
			AtalaImage c = resample(colour, 3, 1, method);
			assertArrayEquals(bgr, row(c, 0, 9), method.toString());
			AtalaImage i = resample(indexed, 3, 1, method);
			// Only these three methods keep palette indices. The others expand through the
			// palette, so entry 5 (red 200, green 100, blue 50) comes out as the bytes 50, 100,
			// 200 in B, G, R order.
			boolean staysIndexed = method == ResampleMethod.DEFAULT || method == ResampleMethod.NEAREST_NEIGHBOR
					|| method == ResampleMethod.BILINEAR;
			assertEquals(staysIndexed ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_24BPP_BGR, i.getPixelFormat(), method.toString());
			assertArrayEquals(staysIndexed ? new int[] { 5, 5, 5 } : bgr, row(i, 0, staysIndexed ? 3 : 9), method.toString());
		}
	}

	@Test
	void sampledValuesOfEachKind() {
		AtalaImage ramp = image(2, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[][] { { 0, 100 } });
		// Nearest neighbour samples at pixel centres: output x maps to source (x + 0.5) / 2, which
		// floors to 0, 0, 1, 1.
		assertArrayEquals(new int[] { 0, 0, 100, 100 }, row(resample(ramp, 4, 1, ResampleMethod.NEAREST_NEIGHBOR), 0, 4));
		// Bilinear maps output x to (x + 0.5) / 2 - 0.5, giving -0.25, 0.25, 0.75 and 1.25.
		// Clamped to the ends and blended, those give 0, 25, 75 and 100.
		assertArrayEquals(new int[] { 0, 25, 75, 100 }, row(resample(ramp, 4, 1, ResampleMethod.BILINEAR), 0, 4));
		assertArrayEquals(new int[] { 0, 25, 75, 100 }, row(resample(ramp, 4, 1, ResampleMethod.TRIANGLE_FILTER), 0, 4));
		AtalaImage wide = image(4, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[][] { { 0, 100, 200, 40 } });
		// Area average over pairs: (0 + 100) / 2 = 50 and (200 + 40) / 2 = 120.
		assertArrayEquals(new int[] { 50, 120 }, row(resample(wide, 2, 1, ResampleMethod.AREA_AVERAGE), 0, 2));
		assertArrayEquals(new int[] { 50, 120 }, row(resample(wide, 2, 1, ResampleMethod.BOX_FILTER), 0, 2));
		// Area average refuses to enlarge: widening 4 pixels to 8 throws.
		assertThrows(IllegalArgumentException.class, () -> resample(wide, 8, 1, ResampleMethod.AREA_AVERAGE));

		// 16 bits per sample, low byte first; filters refuse them
		AtalaImage deep = image(2, PixelFormat.PIXEL_16BPP_GRAYSCALE, new int[][] { { 0, 0, 1000 & 0xFF, 1000 >> 8 } });
		int[] out = row(resample(deep, 4, 1, ResampleMethod.BILINEAR), 0, 8);
		// Each pair is rebuilt as low | high << 8. The 16-bit ramp blends like the 8-bit one
		// above, scaled by ten.
		assertArrayEquals(new int[] { 0, 250, 750, 1000 },
				new int[] { out[0] | out[1] << 8, out[2] | out[3] << 8, out[4] | out[5] << 8, out[6] | out[7] << 8 });
		// Lanczos throws IllegalArgumentException on the 16-bit image.
		assertThrows(IllegalArgumentException.class, () -> resample(deep, 4, 1, ResampleMethod.LANCZOS_FILTER));
	}

	@Test
	void commandsAreReusedOnImagesOfOtherSizes() {
		// the whole image is resampled each time, and the max size is applied to each image anew
		ResampleCommand command = new ResampleCommand(new Dimension(2, 1), ResampleMethod.NEAREST_NEIGHBOR);
		// This first run on a 2-pixel image must leave nothing behind that changes the next run.
		command.apply(image(2, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[][] { { 0, 100 } }));
		AtalaImage wide = image(4, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[][] { { 0, 100, 200, 40 } });
		// Halving 4 to 2 samples source x = (x + 0.5) * 2, that is columns 1 and 3, which hold 100
		// and 40.
		assertArrayEquals(new int[] { 100, 40 }, row(command.apply(wide).getImage(), 0, 2));
		ResampleCommand max = new ResampleCommand(ResampleMethod.NEAREST_NEIGHBOR);
		// A max size of 4 scales each image so its longer side becomes 4, keeping the aspect
		// ratio.
		max.setMaxSize(4);
		AtalaImage first = max.apply(wide).getImage();
		assertEquals(new Dimension(4, 1), new Dimension(first.getWidth(), first.getHeight()));
		AtalaImage tall = max.apply(image(1, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[][] { { 7 }, { 9 } })).getImage();
		// In the 1 by 2 image the height is the longer side, so both sides double to 2 by 4. The
		// max size therefore enlarges as well as shrinks.
		assertEquals(new Dimension(2, 4), new Dimension(tall.getWidth(), tall.getHeight()));

		AtalaImage src = image(4, PixelFormat.PIXEL_8BPP_INDEXED, new int[][] { { 1, 1, 2, 2 }, { 1, 1, 2, 2 } });
		src.getPalette().setEntry(1, new Color(200, 100, 40));
		src.getPalette().setEntry(2, new Color(10, 20, 30));
		// The int argument is a max size, so the 4 by 2 source becomes 2 by 1.
		ResampleColormappedToRgbCommand toRgb = new ResampleColormappedToRgbCommand(2);
		toRgb.apply(image(2, PixelFormat.PIXEL_8BPP_INDEXED, new int[][] { { 0, 0 } }));
		AtalaImage dst = toRgb.apply(src).getImage();
		assertEquals(new Dimension(2, 1), new Dimension(dst.getWidth(), dst.getHeight()));
		// Output is in B, G, R order: palette entry 1 gives 40, 100, 200 and entry 2 gives 30, 20,
		// 10.
		assertArrayEquals(new int[] { 40, 100, 200, 30, 20, 10 }, row(dst, 0, 6));
		// without a size the command keeps the image's size
		dst = new ResampleColormappedToRgbCommand().apply(src).getImage();
		assertEquals(new Dimension(4, 2), new Dimension(dst.getWidth(), dst.getHeight()));
		// Row 1 holds the indices 1, 1, 2, so it expands to the colours of entries 1, 1 and 2.
		assertArrayEquals(new int[] { 40, 100, 200, 40, 100, 200, 30, 20, 10 }, row(dst, 1, 9));
	}

	@Test
	void bitonalImagesTakeTheNearestPixel() {
		// Each pixel is one bit, most significant first: row 0 is 1010 1010 and row 1 is 0000
		// 1111.
		AtalaImage bits = image(8, PixelFormat.PIXEL_1BPP_INDEXED, new int[][] { { 0xAA }, { 0x0F } });
		for (ResampleMethod method : new ResampleMethod[] { ResampleMethod.DEFAULT, ResampleMethod.NEAREST_NEIGHBOR, ResampleMethod.BILINEAR }) {
			AtalaImage dst = resample(bits, 4, 1, method);
			assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, dst.getPixelFormat());
			// Halving picks source row (0 + 0.5) * 2 = 1 and columns 1, 3, 5 and 7, whose bits are
			// 0, 0, 1, 1. Packed at the top of the byte, that is 0x30, and all three methods take
			// that nearest pixel.
			assertArrayEquals(new int[] { 0x30 }, row(dst, 0, 1), method.toString());
		}
	}

	@Test
	void indexedToBgr() {
		AtalaImage src = image(4, PixelFormat.PIXEL_8BPP_INDEXED, new int[][] { { 0, 1, 2, 2 }, { 1, 0, 2, 2 } });
		src.getPalette().setEntry(0, new Color(0, 0, 0));
		src.getPalette().setEntry(1, new Color(200, 100, 40));
		src.getPalette().setEntry(2, new Color(10, 20, 30));
		// the default method (here area average) and bilinear reach the filter registry
		AtalaImage dst = new ResampleColormappedToRgbCommand(new Dimension(2, 1), ResampleMethod.DEFAULT).apply(src).getImage();
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, dst.getPixelFormat());
		// Each output pixel averages the colours of a 2 by 2 block. The first block has two black
		// pixels and two of (200, 100, 40), so red 100, green 50, blue 20, written as 20, 50, 100.
		// The second block is all entry 2.
		assertArrayEquals(new int[] { 20, 50, 100, 30, 20, 10 }, row(dst, 0, 6));
		dst = new ResampleColormappedToRgbCommand(2).apply(src).getImage();
		assertEquals(new Dimension(2, 1), new Dimension(dst.getWidth(), dst.getHeight()));
		dst = new ResampleColormappedToRgbCommand(new Dimension(8, 2), ResampleMethod.BILINEAR).apply(src).getImage();
		// Width doubles and height stays, so row 0 samples source row 0. Output x = 1 maps to
		// source 0.25, blending three quarters black with a quarter of (200, 100, 40) to get (50,
		// 25, 10), written blue first as 10, 25, 50.
		assertArrayEquals(new int[] { 0, 0, 0, 10, 25, 50 }, row(dst, 0, 6));
		AtalaImage plain = image(2, PixelFormat.PIXEL_8BPP_INDEXED, new int[][] { { 2, 2 }, { 2, 2 } });
		// The palette comes from src, so index 2 is (10, 20, 30), and a uniform image must stay
		// 30, 20, 10 after Lanczos enlarges it.
		plain.setPalette(src.getPalette());
		dst = new ResampleColormappedToRgbCommand(new Dimension(3, 3), ResampleMethod.LANCZOS_FILTER).apply(plain).getImage();
		assertArrayEquals(new int[] { 30, 20, 10, 30, 20, 10, 30, 20, 10 }, row(dst, 2, 9));
		// This command throws IllegalArgumentException for nearest neighbour.
		assertThrows(IllegalArgumentException.class,
				() -> new ResampleColormappedToRgbCommand(new Dimension(2, 1), ResampleMethod.NEAREST_NEIGHBOR).apply(src));
	}
}

/*
 * Checks PixelFormatUtilities queries and changes of an image's pixel format. Images are one row
 * high: row writes the given bytes into scanline 0 and bytes reads the first n back as unsigned
 * values, each through an acquired PixelAccessor that is then released. The tests cover conversion
 * between continuous formats, between indexed formats through the palette, splitting channels into
 * separate images, and moving to and from BufferedImage.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.image.BufferedImage;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/** Pixel-format queries and changing an image's pixel format. */
class PixelFormatTest {

	/** An image of one row holding the given bytes. */
	static AtalaImage row(PixelFormat format, int width, int... bytes) {
		AtalaImage image = new AtalaImage(width, 1, format);
		PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
		byte[] line = a.acquireScanline(0);
		// Bytes go in raw, so a caller gives the packed layout: BGR order for colour formats and
		// high bit or nibble first for indexed ones.
		for (int i = 0; i < bytes.length; i++) {
			line[i] = (byte) bytes[i];
		}
		// The tests rely on writes to the acquired scanline being in the image once the accessor
		// is released.
		a.release();
		return image;
	}

	/** The first n bytes of row y. */
	static int[] bytes(AtalaImage image, int y, int n) {
		PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
		byte[] line = a.acquireScanline(y);
		int[] result = new int[n];
		for (int i = 0; i < n; i++) {
			// Masking turns the signed byte into 0..255, so expectations such as 255 compare
			// directly.
			result[i] = line[i] & 0xFF;
		}
		a.release();
		return result;
	}

	@Test
	void queriesAndChangingFormat() {
		// Rows pad to a multiple of 4 bytes: 5 BGR pixels are 15 bytes, padded to 16; 33 one-bit
		// pixels need 5 bytes, padded to 8; a 48-bit row of 2 pixels is 12 bytes, and 4 rows make
		// 48.
		assertEquals(16, PixelFormatUtilities.rowStride(PixelFormat.PIXEL_24BPP_BGR, 5));
		assertEquals(8, PixelFormatUtilities.rowStride(PixelFormat.PIXEL_1BPP_INDEXED, 33));
		assertEquals(48, PixelFormatUtilities.imageSize(PixelFormat.PIXEL_48BPP_BGR, 2, 4));
		assertTrue(PixelFormatUtilities.isGray(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA));
		assertTrue(PixelFormatUtilities.hasAlpha(PixelFormat.PIXEL_64BPP_BGRA));
		assertTrue(PixelFormatUtilities.isMultiByte(PixelFormat.PIXEL_48BPP_BGR));
		assertFalse(PixelFormatUtilities.isRGBColor(PixelFormat.PIXEL_32BPP_CMYK));
		assertFalse(PixelFormatUtilities.isContinuous(PixelFormat.PIXEL_4BPP_INDEXED));
		// PIXEL_32BPP_BGR counts 3 channels; its fourth byte is not a channel.
		assertEquals(3, PixelFormatUtilities.channelsPerPixel(PixelFormat.PIXEL_32BPP_BGR));
		assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, PixelFormatUtilities.pixelFormatFromBitsPerPixel(4));
		for (PixelFormat f : PixelFormat.values()) {
			// Only checks that every format has a friendly name without throwing.
			PixelFormatUtilities.getFriendlyName(f);
		}
		assertThrows(IllegalArgumentException.class, () -> PixelFormatUtilities.paddedRowWidth(8, 1, 0));

		// Pixel 0 is red (B 0, G 0, R 255), pixel 1 is B 10, G 20, R 30.
		AtalaImage image = row(PixelFormat.PIXEL_24BPP_BGR, 2, 0, 0, 255, 10, 20, 30);
		image.setResolution(new Dpi(300, 200, ResolutionUnit.DOTS_PER_INCH));
		AtalaImage gray = image.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, gray.getPixelFormat());
		// 76 and 21 are consistent with weights 0.299, 0.587, 0.114 and the fraction dropped: 30 *
		// 0.299 + 20 * 0.587 + 10 * 0.114 is about 21.9.
		assertArrayEquals(new int[] { 76, 21 }, bytes(gray, 0, 2));
		assertEquals(300, gray.getResolution().getX());
		assertEquals(200, gray.getResolution().getY());
		// Asking for the image's own format throws rather than copying.
		assertThrows(IncompatiblePixelFormatException.class, () -> image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR));
	}

	@Test
	void continuousFormatsConvertBothWays() {
		AtalaImage bgr = row(PixelFormat.PIXEL_24BPP_BGR, 1, 1, 2, 3);
		AtalaImage bgra = bgr.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
		// Adding alpha gives 255; dropping it discards the 9.
		assertArrayEquals(new int[] { 1, 2, 3, 255 }, bytes(bgra, 0, 4));
		assertArrayEquals(new int[] { 1, 2, 3 }, bytes(row(PixelFormat.PIXEL_32BPP_BGRA, 1, 1, 2, 3, 9)
				.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0, 3));

		AtalaImage deep = bgra.getChangedPixelFormat(PixelFormat.PIXEL_64BPP_BGRA);
		// 8-bit samples widen by repeating the byte; in the 48-bit row each sample is stored low
		// byte first, so 0x34, 0x12 is 0x1234 and narrowing keeps its high byte, 0x12.
		assertArrayEquals(new int[] { 1, 1, 2, 2, 3, 3, 255, 255 }, bytes(deep, 0, 8));
		assertArrayEquals(new int[] { 0x12, 0x56, 0x9A }, bytes(row(PixelFormat.PIXEL_48BPP_BGR, 1, 0x34, 0x12, 0x78, 0x56, 0xBC, 0x9A)
				.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0, 3));

		AtalaImage gray16 = row(PixelFormat.PIXEL_8BPP_GRAYSCALE, 1, 0xAB).getChangedPixelFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE);
		assertArrayEquals(new int[] { 0xAB, 0xAB }, bytes(gray16, 0, 2));
		// Gray-alpha takes gray 0x40 from equal B, G and R, and keeps alpha 0x80.
		assertArrayEquals(new int[] { 0x40, 0x80 }, bytes(row(PixelFormat.PIXEL_32BPP_BGRA, 1, 0x40, 0x40, 0x40, 0x80)
				.getChangedPixelFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA), 0, 2));

		AtalaImage cmyk = row(PixelFormat.PIXEL_24BPP_BGR, 1, 0, 0, 255).getChangedPixelFormat(PixelFormat.PIXEL_32BPP_CMYK);
		// Pure red gives C 0, M 255, Y 255, K 0, and converts back to the same BGR bytes.
		assertArrayEquals(new int[] { 0, 255, 255, 0 }, bytes(cmyk, 0, 4));
		assertArrayEquals(new int[] { 0, 0, 255 }, bytes(cmyk.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0, 3));
	}

	@Test
	void indexedFormatsGoThroughThePalette() {
		// 1 bpp with the default black and white palette: bits 1,0,1 -> white, black, white
		AtalaImage bits = row(PixelFormat.PIXEL_1BPP_INDEXED, 3, 0b1010_0000);
		assertArrayEquals(new int[] { 255, 255, 255, 0, 0, 0, 255, 255, 255 },
				bytes(bits.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0, 9));
		// Pixels are B 250 G 240 R 230, then B 20 G 30 R 40, then B 0 G 0 R 200; only the first
		// comes out white, so only the top bit is set.
		AtalaImage back = row(PixelFormat.PIXEL_24BPP_BGR, 3, 250, 240, 230, 20, 30, 40, 0, 0, 200)
				.getChangedPixelFormat(PixelFormat.PIXEL_1BPP_INDEXED);
		assertEquals(0b1000_0000, bytes(back, 0, 1)[0]);

		// 4 -> 8 bpp keeps indices and palette
		AtalaImage four = row(PixelFormat.PIXEL_4BPP_INDEXED, 2, 0x3C);
		Palette p = new Palette(16);
		p.setEntry(3, new Color(9, 8, 7));
		p.setEntry(12, new Color(1, 2, 3));
		four.setPalette(p);
		AtalaImage eight = four.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_INDEXED);
		assertArrayEquals(new int[] { 3, 12 }, bytes(eight, 0, 2));
		// The new image holds the same Palette object, so later changes to p show in both images.
		assertSame(p, eight.getPalette());
		assertArrayEquals(new int[] { 0x3C }, bytes(eight.getChangedPixelFormat(PixelFormat.PIXEL_4BPP_INDEXED), 0, 1));
	}

	@Test
	void splitChannelsGivesRestFirstThenSplitPlanes() {
		AtalaImage bgra = row(PixelFormat.PIXEL_32BPP_BGRA, 2, 1, 2, 3, 4, 5, 6, 7, 8);
		// parts[0] holds the channels kept together, B, G and R packed as 24-bit, and parts[1] the
		// split alpha as 8-bit gray.
		AtalaImage[] parts = bgra.splitChannels(EnumSet.of(Channels.CHANNEL_4));
		assertEquals(2, parts.length);
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, parts[0].getPixelFormat());
		assertArrayEquals(new int[] { 1, 2, 3, 5, 6, 7 }, bytes(parts[0], 0, 6));
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, parts[1].getPixelFormat());
		assertArrayEquals(new int[] { 4, 8 }, bytes(parts[1], 0, 2));

		// Splitting every channel of gray-alpha gives one plane per channel, gray first, then
		// alpha.
		AtalaImage[] planes = row(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 1, 9, 7).splitChannels(Channels.ALL_CHANNELS);
		assertEquals(2, planes.length);
		assertArrayEquals(new int[] { 9 }, bytes(planes[0], 0, 1));
		assertArrayEquals(new int[] { 7 }, bytes(planes[1], 0, 1));

		// Indexed formats cannot be split.
		assertThrows(IncompatiblePixelFormatException.class,
				() -> new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_INDEXED).splitChannels(Channels.ALL_CHANNELS));
	}

	@Test
	void bufferedImagesConvertBothWays() {
		BufferedImage argb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		argb.setRGB(1, 1, 0x80102030);
		AtalaImage image = AtalaImage.fromBufferedImage(argb);
		assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
		// ARGB 0x80102030 is stored in row 1 as bytes B, G, R, A, at offsets 4..7 for pixel 1.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0x30, 0x20, 0x10, 0x80 }, bytes(image, 1, 8));
		assertEquals(0x80102030, image.toBufferedImage().getRGB(1, 1));

		BufferedImage binary = new BufferedImage(3, 1, BufferedImage.TYPE_BYTE_BINARY);
		binary.setRGB(1, 0, 0xFFFFFFFF);
		AtalaImage bits = AtalaImage.fromBufferedImage(binary);
		assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, bits.getPixelFormat());
		// White at x 1 sets the second bit from the top, and converting back gives opaque white
		// there and opaque black at x 2.
		assertEquals(0b0100_0000, bytes(bits, 0, 1)[0]);
		BufferedImage out = bits.toBufferedImage();
		assertEquals(0xFFFFFFFF, out.getRGB(1, 0));
		assertEquals(0xFF000000, out.getRGB(2, 0));

		// An 8-bit gray image survives the trip through BufferedImage with its format and samples.
		AtalaImage gray = AtalaImage.fromBufferedImage(row(PixelFormat.PIXEL_8BPP_GRAYSCALE, 2, 17, 200).toBufferedImage());
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, gray.getPixelFormat());
		assertArrayEquals(new int[] { 17, 200 }, bytes(gray, 0, 2));
	}
}

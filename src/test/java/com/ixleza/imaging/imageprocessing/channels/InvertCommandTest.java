/*
 * Checks that inverting flips every colour and grey sample in place, while alpha samples keep
 * their value. invert() writes one row of raw bytes, applies the command, confirms that the same
 * image comes back, and reads the row back as unsigned values.
 */
package com.ixleza.imaging.imageprocessing.channels;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;

import org.junit.jupiter.api.Test;

/** Invert, as the PDF image compressor uses it on bilevel images. */
class InvertCommandTest {

	static int[] invert(PixelFormat format, int width, int... bytes) {
		AtalaImage image = new AtalaImage(width, 1, format);
		PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
		byte[] line = a.acquireScanline(0);
		for (int i = 0; i < bytes.length; i++) {
			line[i] = (byte) bytes[i];
		}
		a.release();
		// assertSame shows the command changed the given image rather than returning a new one.
		assertSame(image, new InvertCommand().apply(image).getImage());
		a = image.getPixelMemory().acquirePixelAccessor();
		line = a.acquireScanline(0);
		int[] result = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = line[i] & 0xFF;
		}
		a.release();
		return result;
	}

	@Test
	void invertsInPlaceKeepingAlpha() {
		// A width of 8 fills the whole byte, so all eight bits flip: 1010 0000 becomes 0101 1111.
		assertArrayEquals(new int[] { 0x5F }, invert(PixelFormat.PIXEL_1BPP_INDEXED, 8, 0xA0));
		assertArrayEquals(new int[] { 255, 200 }, invert(PixelFormat.PIXEL_8BPP_GRAYSCALE, 2, 0, 55));
		assertArrayEquals(new int[] { 254, 253, 252, 40 }, invert(PixelFormat.PIXEL_32BPP_BGRA, 1, 1, 2, 3, 40));
		// Samples are 16 bits, low byte first. Blue 0x0F00 inverts to 0xF0FF, stored as 0xFF,
		// 0xF0, and 0x0201 inverts to 0xFDFE, stored as 254, 253. The alpha bytes 7 and 9 stay as
		// they are.
		assertArrayEquals(new int[] { 0xFF, 0xF0, 254, 253, 252, 251, 7, 9 },
				invert(PixelFormat.PIXEL_64BPP_BGRA, 1, 0, 0x0F, 1, 2, 3, 4, 7, 9));
	}
}

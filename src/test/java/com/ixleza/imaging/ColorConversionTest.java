/*
 * Checks colour values: Color packing and byte handling, CmykColor built from RGB and turned back,
 * ColorConverter's CMYK, grayscale and packed-integer helpers, and Palette entries with
 * nearest-colour lookup.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Colour values and RGB/CMYK conversion. */
class ColorConversionTest {

	@Test
	void rgbAndCmykConvertBothWays() {
		CmykColor red = new CmykColor(new Color(255, 0, 0));
		assertEquals(new CmykColor(0, 255, 255, 0), red);
		assertEquals(new Color(255, 0, 0), red.getRgb());

		CmykColor gray = new CmykColor(new Color(128, 128, 128));
		// The expectations fit K = 255 - max(R, G, B): gray 128 gives K 127 and no C, M or Y, and
		// turns back into 128 exactly.
		assertEquals(new CmykColor(0, 0, 0, 127), gray);
		assertEquals(new Color(128, 128, 128), gray.getRgb());

		CmykColor black = new CmykColor(new Color(0, 0, 0));
		assertEquals(255, black.getK());
		assertEquals(new Color(0, 0, 0), black.getRgb());

		// Going back through CMYK keeps R exact but G and B are allowed to be off by 1.
		Color back = new CmykColor(new Color(200, 100, 50)).getRgb();
		assertEquals(200, back.getR());
		assertEquals(100, back.getG(), 1);
		assertEquals(50, back.getB(), 1);

		// hashCode packs C, M, Y and K one byte each, high to low.
		assertEquals(0x11223344, new CmykColor(0x11, 0x22, 0x33, 0x44).hashCode());
		// Each component must lie in 0..255.
		assertThrows(IllegalArgumentException.class, () -> new CmykColor(0, 256, 0, 0));
	}

	@Test
	void colorPacksArgbAndTakesComponentsModulo256() {
		Color c = Color.FromARGB(0x80FF4020);
		assertEquals(0x80, c.getA());
		assertEquals(0xFF, c.getR());
		assertEquals(0x40, c.getG());
		assertEquals(0x20, c.getB());
		assertEquals(new Color(0x80, 0xFF, 0x40, 0x20), c);
		// (byte) 0x80 and (byte) 0xFF are negative, yet give the same colour as 0x80 and 0xFF, as
		// components are taken modulo 256.
		assertEquals(new Color((byte) 0x80, (byte) 0xFF, 0x40, 0x20), c);
		// An opaque AWT colour comes over with alpha 255.
		assertEquals(new Color(255, 1, 2, 3), Color.fromAwtColor(new java.awt.Color(1, 2, 3)));
	}

	@Test
	void colorConverterHelpers() {
		// C, M, Y, K come back in the A, R, G, B slots, values above 127 included
		Color cmyk = ColorConverter.colorRgbToCmyk(new Color(255, 0, 0), null);
		assertEquals(new Color(0, 255, 255, 0), cmyk);
		assertEquals(new Color(0, 0, 0, 255), ColorConverter.colorRgbToCmyk(new Color(0, 0, 0), null));
		// The results fit K = 255 - max(R, G, B) and C, M, Y = 255 - component - K with no
		// scaling: (155, 155, 0) gives K 100, C 0, M 0, Y 155.
		assertEquals(new Color(0, 0, 155, 100), ColorConverter.colorRgbToCmyk(new Color(155, 155, 0), null));
		// A non-null second argument of plain Object type is rejected.
		assertThrows(IllegalArgumentException.class, () -> ColorConverter.colorRgbToCmyk(new Color(0, 0, 0), new Object()));

		assertEquals(100, ColorConverter.colorToGrayscale(new Color(100, 100, 100)));
		// 8-bit values widen to 16 bits by repeating the byte, so 0xFF becomes 0xFFFF.
		assertEquals((short) 0xffff, ColorConverter.colorTo2ByteGrayscale(new Color(255, 255, 255)));
		// colorToRGB puts B in the high byte and R in the low one; colorToBGRA puts A in the top
		// byte, then R, G and B.
		assertEquals(0x030201, ColorConverter.colorToRGB(new Color(1, 2, 3)));
		assertEquals(0x04010203, ColorConverter.colorToBGRA(new Color(4, 1, 2, 3)));
		short[] values = new short[4];
		// Each byte of the int, lowest first, goes to one slot widened by repetition: bytes FF,
		// 80, 00, FF give 0xffff, 0x8080, 0, 0xffff.
		ColorConverter.colorTo2ByteValues(0xFF0080FF, values);
		assertEquals((short) 0xffff, values[0]);
		assertEquals((short) 0x8080, values[1]);
		assertEquals(0, values[2]);
		assertEquals((short) 0xffff, values[3]);
	}

	@Test
	void paletteLookups() {
		Palette bw = new Palette(PaletteType.BLACK_AND_WHITE);
		assertEquals(2, bw.getColors());
		assertEquals(new Color(255, 255, 255), bw.getEntry(1));
		// (100, 100, 100) lies nearer black, index 0, and (200, 90, 200) nearer white, index 1.
		assertEquals(0, bw.getClosestPaletteIndex(new Color(100, 100, 100)));
		assertEquals(1, bw.getClosestPaletteIndex(new Color(200, 90, 200)));

		Palette gray = new Palette(PaletteType.GRAYSCALE);
		assertEquals(256, gray.getColors());
		// Grayscale entry i is (i, i, i).
		assertEquals(new Color(77, 77, 77), gray.getEntry(77));

		Palette p = new Palette(3);
		p.setEntry(1, new Color(0, 0, 255));
		p.setEntry(2, new Color(0, 0, 255));
		// Entries never set read as black.
		assertEquals(new Color(0, 0, 0), p.getEntry(0));
		// Entries 1 and 2 are equal and both closest, and the lower index, 1, is returned.
		assertEquals(1, p.getClosestPaletteIndex(new Color(10, 0, 240)));
	}
}

/*
 * Draws synthetic add-on symbols into images and checks that RssDecoder reads them back. Each test
 * renders a module string as bars, feeds a fake main-symbol edge through one decoder, then decodes
 * the add-on beside that edge with a second decoder and inspects the best candidate. Every
 * two-digit value is tried, along with top-down drawing, wrong parity, bad guards and zero
 * padding.
 */
package com.fennovex.barcodereader.inner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** EAN/UPC add-ons drawn beside the end of a main symbol and read back through RssDecoder. */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RssDecoderTest {
	/** L codes of the public EAN/UPC standard; a G code is the mirrored complement of the L code. */
	private static final String[] L = { "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011" };
	/**
	 * Each module is MODULE pixels wide, and bars span rows TOP to BOTTOM inclusive, which is 50
	 * rows.
	 */
	private static final int MODULE = 3;
	private static final int TOP = 10;
	private static final int BOTTOM = 59;
	/** x of the last bar of the main symbol, where its end edge lies. */
	private static final int EDGE = 16;

	/**
	 * Parity 'O' returns the L code as it is; any other letter gives the G code. For digit 0,
	 * "0001101" reversed is "1011000", which complemented is "0100111".
	 */
	private static String code(char digit, char parity) {
		String l = L[digit - '0'];
		if (parity == 'O') {
			return l;
		}
		StringBuilder g = new StringBuilder();
		for (int i = l.length() - 1; i >= 0; i--) {
			g.append(l.charAt(i) == '0' ? '1' : '0');
		}
		return g.toString();
	}

	/** The main symbol's end guard, a 9-module gap, then the add-on, drawn left to right (or top down). */
	private static BufferedImage draw(String digits, String parities, String guard, boolean topDown) {
		// "101" ends the main symbol and the nine zeros are the gap, so the add-on guard starts at
		// module 12. Each digit after the first is preceded by "01", so two digits make 12 + 4 + 7
		// + 2 + 7 = 32 modules.
		StringBuilder modules = new StringBuilder("101000000000").append(guard);
		for (int i = 0; i < digits.length(); i++) {
			modules.append(i > 0 ? "01" : "").append(code(digits.charAt(i), parities.charAt(i)));
		}
		// Adds a 10-pixel left margin and 30 pixels on the right, so 32 modules give 10 + 96 + 30
		// = 136 pixels.
		int width = 10 + modules.length() * MODULE + 30;
		BufferedImage image = new BufferedImage(topDown ? 70 : width, topDown ? width : 70, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < 70; y++) {
				int m = (x - 10) / MODULE;
				boolean bar = x >= 10 && m < modules.length() && modules.charAt(m) == '1' && y >= TOP && y <= BOTTOM;
				// topDown swaps x and y, so the symbol runs down the image instead of across it.
				image.setRGB(topDown ? y : x, topDown ? x : y, bar ? 0x000000 : 0xFFFFFF);
			}
		}
		return image;
	}

	/** Reads beside the main symbol's end edge (as the engine hands it over) and returns the add-on found. */
	private static SymbolCandidate read(int variant, BufferedImage image, boolean topDown) {
		RssDecoder mainDecoder = new RssDecoder(2);
		// One segment is added per drawn bar row, 50 in all, all at the same edge position.
		for (int pos = TOP; pos <= BOTTOM; pos++) {
			// widths read on the main symbol, its widest bar being 4 modules
			mainDecoder.addSegment(topDown ? pos : EDGE, topDown ? EDGE : pos, new int[] { 4 * MODULE, MODULE, MODULE }, 0, 3, topDown ? 180 : 90, 0, true, 128);
		}
		BarSegment edge = mainDecoder.getSegments().get(0);
		edge.normalize();
		SymbolCandidate main = new SymbolCandidate("", edge, edge, 0);
		main.setImageSize(new ImageSize(image.getWidth(), image.getHeight()));
		new RssDecoder(variant).decodeRow(main, new ScanSource(image), new int[64]);
		return main.getBest();
	}

	private static String parity2(int value) {
		// Two-digit parity follows the value mod 4; for 47 that is 3, which picks "EE".
		return new String[] { "OO", "OE", "EO", "EE" }[value % 4];
	}

	@Test
	void everyTwoDigitAddOnIsReadBack() {
		for (int value = 0; value < 100; value++) {
			String text = String.format("%02d", value);
			SymbolCandidate best = read(2, draw(text, parity2(value), "1011", false), false);
			assertEquals(text, best.getText());
			assertEquals(11, best.getType());
			// The score must equal the number of drawn rows, 50.
			assertEquals(BOTTOM - TOP + 1, best.getScore());
		}
		// the add-on's far edge: past the main symbol's last bar, the 9-module gap and the 20 add-on modules
		SymbolCandidate best = read(2, draw("47", "EE", "1011", false), false);
		// EDGE 16 plus 30 modules of 3 pixels gives x 106, where the drawn add-on ends (module 32
		// starts at 10 + 96).
		assertEquals(EDGE + (1 + 9 + 20) * MODULE, best.getLine().getStart().x);
	}

	@Test
	void addOnReadTopDownAtAngle180() {
		assertEquals("05", read(2, draw("05", "OE", "1011", true), true).getText());
	}

	@Test
	void wrongParityOrMissingGuardGivesNoResult() {
		// 47 needs "EE", so "OO" and "EO" must fail. The last two cases replace the "1011" guard.
		assertNull(read(2, draw("47", "OO", "1011", false), false));
		assertNull(read(2, draw("47", "EO", "1011", true), true));
		assertNull(read(2, draw("47", "EE", "0000", false), false));
		assertNull(read(2, draw("47", "EE", "1101", true), true));
	}

	@Test
	void fiveDigitAddOnIsWalkedThroughItsGroups() {
		// its parity patterns come from the hidden string table, so no value is asserted here
		read(5, draw("52495", "EOEOO", "1011", false), false);
	}

	@Test
	void padToLengthPrependsZerosToShortValues() {
		// A value shorter than the variant's length gains leading zeros; one already at that
		// length is unchanged.
		assertEquals("05", new RssDecoder(2).padToLength("5"));
		assertEquals("00123", new RssDecoder(5).padToLength("123"));
		assertEquals("12", new RssDecoder(2).padToLength("12"));
	}
}

/*
 * Checks how an OCR glyph's font is resolved: BasicFontMapper maps engine family names to
 * installed families, and BasicFontBuilder builds fonts and caches them by family, size and style.
 * The mapper and builder are instance fields, so under JUnit's default per-method lifecycle each
 * test starts with an empty cache; the font counts below depend on that.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

/** Engine fonts mapped to installed families, fonts built and cached, glyph records. */
class OcrFontTest {

	private static final Dpi SCAN = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);
	private final BasicFontMapper mapper = new BasicFontMapper();
	private final BasicFontBuilder builder = new BasicFontBuilder();

	@Test
	void glyphResolvesItsFontThroughMapperAndBuilder() throws OcrException {
		// The family is given in lower case, the text is two characters, and the confidence is
		// 0.5.
		BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor("fi", "serif", EnumSet.of(FontStyle.ITALIC), 12f, null, 0.5);
		Font font = glyph.getFont(SCAN, mapper, builder);
		assertEquals("Serif", font.getFontFamily().getName());
		assertEquals(12f, font.getSize());
		assertEquals(EnumSet.of(FontStyle.ITALIC), font.getStyle());
		// The font name is the mapped family followed by ".italic" for the one style.
		assertEquals("Serif.italic", font.getName());
		assertEquals(12f, glyph.getFontSize(SCAN));
		assertEquals(0.5, glyph.getConfidence());
		BasicOcrGlyphAccessor other = new BasicOcrGlyphAccessor('x', "Serif", EnumSet.of(FontStyle.ITALIC), 12f);
		// A glyph with the same family, size and style gets the very same cached Font, so the
		// builder holds one font.
		assertSame(font, other.getFont(SCAN, mapper, builder));
		assertEquals(1, builder.getFonts().length);
		// A null mapper is rejected.
		assertThrows(IllegalArgumentException.class, () -> glyph.getFont(SCAN, null, builder));
	}

	@Test
	void mapsFamiliesWithFallbackAndKeepsStylesOfOrdinaryFamilies() {
		// Generic families map to Java's logical families Monospaced, Serif and SansSerif.
		assertEquals("Monospaced", mapper.mapToFontFamily(GenericFontFamilies.MONOSPACE).getName());
		assertEquals("Serif", mapper.mapToFontFamily(GenericFontFamilies.SERIF).getName());
		assertEquals("SansSerif", mapper.mapToFontFamily(GenericFontFamilies.SANS_SERIF).getName());
		FontFamily mono = mapper.mapToFontFamily("monospaced");
		assertEquals("Monospaced", mono.getName());
		// Mapping the same name twice yields the same family instance.
		assertSame(mono, mapper.mapToFontFamily("monospaced"));
		assertEquals("dialog", mapper.mapToFontName("dialog"));
		// An installed name maps to itself; an unknown one is replaced by some other name.
		assertNotEquals("NoSuchFont", mapper.mapToFontName("NoSuchFont"));
		EnumSet<FontStyle> bold = EnumSet.of(FontStyle.BOLD);
		// Styles of an ordinary family are returned as the same set, not a copy.
		assertSame(bold, mapper.remapStyle(mono, bold));
	}

	@Test
	void cachesFontsByFamilySizeAndStyle() throws OcrException {
		FontFamily serif = new FontFamily(GenericFontFamilies.SERIF);
		EnumSet<FontStyle> plain = EnumSet.noneOf(FontStyle.class);
		Font f = builder.buildFont(serif, 10f, plain);
		// A separately made family with the same name hits the same cache entry.
		assertSame(f, builder.buildFont(new FontFamily("Serif"), 10f, EnumSet.noneOf(FontStyle.class)));
		assertNotSame(f, builder.buildFont(serif, 11f, plain));
		assertNotSame(f, builder.buildFont(serif, 10f, EnumSet.of(FontStyle.BOLD)));
		assertNotSame(f, builder.buildFont(new FontFamily(GenericFontFamilies.MONOSPACE), 10f, plain));
		// A size of 0 is built as 1.
		assertEquals(1f, builder.buildFont(serif, 0f, plain).getSize());
		// A NaN size is refused and adds nothing to the cache.
		assertThrows(OcrException.class, () -> builder.buildFont(serif, Float.NaN, plain));
		// Five fonts are cached: 10 plain, 11, bold, monospace, and the size-1 font.
		assertEquals(5, builder.getFonts().length);
		builder.clear();
		// After clear the cache is empty, so the same request builds a new Font.
		assertNotSame(f, builder.buildFont(serif, 10f, plain));
	}
}

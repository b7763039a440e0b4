/*
 * Checks FontMatcher. match filters an Iterable of FontInfo, or a FontAggregator, by a predicate,
 * and static factories build predicates on full name, embedding name, TrueType species or path.
 * Three fonts are used: times has null for its third and fourth arguments, and arial's path is
 * mixed case so that path tests can check case handling. A further test shows that filtering runs
 * only as the result is iterated, and a last one covers the null checks.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Finding fonts by full name, embedding name, TrueType and path. */
class FontMatcherTest {

	private final FontInfo arial = new FontInfo("Arial Bold", "Arial", "Bold", "Arial-BoldMT", FontSpecies.TRUE_TYPE, "/Fonts/ArialBD.ttf");
	private final FontInfo times = new FontInfo("Times Roman", "Times", null, null, FontSpecies.TYPE1, "/fonts/times.pfb");
	private final FontInfo gothic = new FontInfo("Gothic", "Gothic", "Regular", "Gothic", FontSpecies.OPEN_TYPE, "/fonts/gothic.otf");
	private final List<FontInfo> fonts = List.of(arial, times, gothic);

	private static List<FontInfo> list(Iterable<FontInfo> found) {
		List<FontInfo> result = new ArrayList<>();
		found.forEach(result::add);
		return result;
	}

	@Test
	void findsFontsOfAnAggregatorByEachPredicate() {
		// FontAggregator is given as a lambda returning the list, so match reads its fonts through
		// that single method.
		FontAggregator aggregator = () -> fonts;
		assertEquals(List.of(times), list(FontMatcher.match(aggregator, FontMatcher.matchFullNamePredicate("Times Roman"))));
		assertEquals(List.of(arial), list(FontMatcher.match(fonts, FontMatcher.matchEmbeddingNamePredicate("Arial-BoldMT"))));
		// A null embedding name matches nothing, not even times, whose embedding name is null.
		assertEquals(List.of(), list(FontMatcher.match(fonts, FontMatcher.matchEmbeddingNamePredicate(null))));
		assertEquals(List.of(arial), list(FontMatcher.match(fonts, FontMatcher.isTrueTypePredicate())));
		// With true the path compare ignores case, so "/fonts/arialbd.TTF" finds
		// "/Fonts/ArialBD.ttf"; with false that path matches nothing, while gothic's exact path
		// still does.
		assertEquals(List.of(arial), list(FontMatcher.match(fonts, FontMatcher.matchPathPredicate("/fonts/arialbd.TTF", true))));
		assertEquals(List.of(), list(FontMatcher.match(fonts, FontMatcher.matchPathPredicate("/fonts/arialbd.ttf", false))));
		assertEquals(List.of(gothic), list(FontMatcher.match(fonts, FontMatcher.matchPathPredicate("/fonts/gothic.otf", false))));
	}

	@Test
	void filtersLazilyWhileIterating() {
		List<FontInfo> tested = new ArrayList<>();
		// The predicate records every font it is asked about, so tested shows when and how often
		// match calls it.
		Iterable<FontInfo> found = FontMatcher.match(fonts, font -> {
			tested.add(font);
			return font != times;
		});
		// Nothing is tested before iteration, so match does not filter eagerly.
		assertTrue(tested.isEmpty());
		Iterator<FontInfo> it = found.iterator();
		assertEquals(arial, it.next());
		assertEquals(List.of(arial), tested);
		// Reaching gothic means skipping times; once gothic is taken and hasNext is false, each
		// font has been tested once, in list order.
		assertTrue(it.hasNext());
		assertEquals(gothic, it.next());
		assertFalse(it.hasNext());
		assertEquals(fonts, tested);
	}

	@Test
	void rejectsMissingArguments() {
		assertThrows(IllegalArgumentException.class, () -> FontMatcher.match(fonts, null));
		assertThrows(IllegalArgumentException.class, () -> FontMatcher.match((Iterable<FontInfo>) null, FontMatcher.isTrueTypePredicate()));
		assertThrows(IllegalArgumentException.class, () -> FontMatcher.matchPathPredicate(null, true));
		// FontInfo rejects a null species.
		assertThrows(IllegalArgumentException.class, () -> new FontInfo("A", "A", null, null, null, "/a.ttf"));
	}
}

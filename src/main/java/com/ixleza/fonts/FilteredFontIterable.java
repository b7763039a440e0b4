/*
 * Filters a font collection lazily. Each iterator wraps a fresh iterator of the source and holds
 * at most one matched font ahead.
 */
package com.ixleza.fonts;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The fonts of a collection that meet a predicate; the predicate is applied
 * while iterating.
 */
class FilteredFontIterable implements Iterable<FontInfo> {

	private final Iterable<FontInfo> fonts;
	private final FontInfoPredicate filter;

	FilteredFontIterable(Iterable<FontInfo> fonts, FontInfoPredicate filter) {
		this.fonts = fonts;
		this.filter = filter;
	}

	@Override
	public Iterator<FontInfo> iterator() {
		final Iterator<FontInfo> source = fonts.iterator();
		return new Iterator<FontInfo>() {
			private FontInfo next;

			@Override
			public boolean hasNext() {
				// Pulls source fonts until one matches. A font already held is kept, so calling
				// hasNext twice skips nothing.
				while (next == null && source.hasNext()) {
					FontInfo font = source.next();
					if (filter.matches(font)) {
						next = font;
					}
				}
				return next != null;
			}

			@Override
			public FontInfo next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				FontInfo font = next;
				// Clearing the held font makes the next hasNext call fetch a new one.
				next = null;
				return font;
			}
		};
	}
}

/*
 * Declares a source that yields font descriptions for iteration and filtering.
 */
package com.ixleza.fonts;

/**
 * A source of font descriptions, e.g. the fonts installed on a system.
 */
public interface FontAggregator {

	Iterable<FontInfo> fonts();
}

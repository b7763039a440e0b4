package org.jpedal.fonts.glyph;

/**
 * Stand-in for the org.jpedal core's optional glyph handler type.
 */
public interface GlyphHandler {
}

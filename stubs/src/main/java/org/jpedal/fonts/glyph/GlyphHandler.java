// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.fonts.glyph;

/**
 * Stand-in for the org.jpedal core's optional glyph handler type.
 */
public interface GlyphHandler {
}

/*
 * Accepts only TrueType fonts and rejects OpenType and Type 1 fonts.
 */
package com.ixleza.fonts;

/**
 * Matches TrueType fonts.
 */
class TrueTypePredicate implements FontInfoPredicate {

	@Override
	public boolean matches(FontInfo font) {
		return font.getSpecies() == FontSpecies.TRUE_TYPE;
	}
}

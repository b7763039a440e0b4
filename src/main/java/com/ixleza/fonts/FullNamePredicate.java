/*
 * Tests a font's full name for an exact, case-sensitive match with the given name.
 */
package com.ixleza.fonts;

/**
 * Matches fonts of the given full name.
 */
class FullNamePredicate implements FontInfoPredicate {

	private final String fullName;

	FullNamePredicate(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public boolean matches(FontInfo font) {
		return font.getFullName().equals(fullName);
	}
}

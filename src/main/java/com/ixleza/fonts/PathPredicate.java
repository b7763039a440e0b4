/*
 * Tests a font's file path for equality with a given path, optionally ignoring case.
 */
package com.ixleza.fonts;

/**
 * Matches fonts read from the given path; with ignoreCase the path is given
 * in lower case and the font's path is lower-cased before comparing.
 */
class PathPredicate implements FontInfoPredicate {

	private final boolean ignoreCase;
	private final String path;

	PathPredicate(boolean ignoreCase, String path) {
		this.ignoreCase = ignoreCase;
		this.path = path;
	}

	@Override
	public boolean matches(FontInfo font) {
		// Only the font's path is lowered, in the default locale, so a mixed-case path given with
		// ignoreCase set never matches.
		String fontPath = ignoreCase ? font.getPath().toLowerCase() : font.getPath();
		return fontPath.equals(path);
	}
}

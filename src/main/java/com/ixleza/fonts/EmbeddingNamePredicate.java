/*
 * Tests a font's embedding name for an exact, case-sensitive match. Fonts that have no embedding
 * name never match.
 */
package com.ixleza.fonts;

/**
 * Matches fonts of the given embedding name.
 */
class EmbeddingNamePredicate implements FontInfoPredicate {

	private final String embeddingName;

	EmbeddingNamePredicate(String embeddingName) {
		this.embeddingName = embeddingName;
	}

	@Override
	public boolean matches(FontInfo font) {
		return font.getEmbeddingName() != null && font.getEmbeddingName().equals(embeddingName);
	}
}

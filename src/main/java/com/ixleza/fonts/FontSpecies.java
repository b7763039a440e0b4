/*
 * Names the three font file kinds a font description can report.
 */
package com.ixleza.fonts;

/**
 * The kind of font file a font comes from.
 */
public enum FontSpecies {
	TRUE_TYPE,
	OPEN_TYPE,
	TYPE1
}

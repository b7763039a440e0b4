/*
 * Style flags used in EnumSets; FontFinder maps them to the AWT bold and italic bits.
 */
package com.ixleza.ocr.fonts;

/**
 * A style of a font face; an empty set is the regular face.
 */
public enum FontStyle {
    BOLD, ITALIC
}

/*
 * Maps a family and a set of styles to an AWT face, and reports the face name only when AWT really
 * found that family.
 */
package com.ixleza.ocr.fonts;

import java.util.EnumSet;
import java.util.Locale;

/**
 * Finds the installed font face of a family in a style.
 */
public class FontFinder {
    private static final FontFinder defaultFinder = new FontFinder();

    public static FontFinder getDefaultFontFinder() {
        return defaultFinder;
    }

    /**
     * @return the name of the face that renders the family in the style, or
     *         null if the family cannot be found
     */
    public String findFont(FontFamily family, EnumSet<FontStyle> style) {
        // Builds the AWT style bits; an empty set gives PLAIN (0) and both styles give
        // BOLD|ITALIC.
        int awtStyle = (style.contains(FontStyle.BOLD) ? java.awt.Font.BOLD : 0)
                | (style.contains(FontStyle.ITALIC) ? java.awt.Font.ITALIC : 0);
        // A size of 1 is enough, because only names are read from this font.
        java.awt.Font f = new java.awt.Font(family.getName(), awtStyle, 1);
        // AWT substitutes a default font for an unknown family, so a family name that differs
        // means the family was not found.
        return f.getFamily(Locale.ROOT).equals(family.getName()) ? f.getFontName(Locale.ROOT) : null;
    }
}

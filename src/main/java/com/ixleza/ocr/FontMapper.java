/*
 * Contract that turns the font names, generic families and styles an engine reports into families
 * and names that can be used.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

/**
 * Maps the font names and styles an OCR engine reports to fonts that exist.
 */
public interface FontMapper {
    FontFamily mapToFontFamily(String name);

    FontFamily mapToFontFamily(GenericFontFamilies family);

    String mapToFontName(String name);

    EnumSet<FontStyle> remapStyle(FontFamily fam, EnumSet<FontStyle> style);
}

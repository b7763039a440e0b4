/*
 * Contract for making fonts from a family, a size and a set of styles; clear drops every font
 * built so far.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/**
 * Builds the fonts used to render OCR text.
 */
public interface FontBuilder {
    Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException;

    /**
     * Forgets all fonts built so far.
     */
    void clear();
}

/*
 * Reads and updates one recognised glyph. The font getters take a FontMapper so that the names an
 * engine reports become usable families. Size depends on the scan resolution the glyph was
 * measured at.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Information about one recognised glyph: its text, font, place and colour.
 */
public interface OcrGlyphAccessor {
    /**
     * Uses the mapper and the builder together to produce a finished font, and throws OcrException
     * when it cannot be built.
     */
    Font getFont(Dpi scanRes, FontMapper mapper, FontBuilder builder) throws OcrException;

    String getFontName(FontMapper mapper);

    FontFamily getFontFamily(FontMapper mapper);

    EnumSet<FontStyle> getFontStyle(FontMapper mapper);

    float getFontSize(Dpi scanResolution);

    OcrGlyph getGlyph();

    void setGlyph(OcrGlyph glyph);

    Rectangle getBounds();

    void setBounds(Rectangle bounds);

    int getBaseline();

    void setBaseline(int baseline);

    String getText();

    char getChar();

    boolean isSingleton();

    double getConfidence();

    Color getColor();

    void setColor(Color color);
}

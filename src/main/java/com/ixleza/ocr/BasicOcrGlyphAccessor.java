package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * This class provides a representation of information about an OCR glyph.
 */
public class BasicOcrGlyphAccessor implements OcrGlyphAccessor {
   
    private String fontName;
    private float fontSize;
    private EnumSet<FontStyle> fontStyles;
    private Rectangle bounds;
    private int baseline;
    private String text;
    private Color color;
    private OcrGlyph glyph;
    private double confidence = 1;
    
    /**
     * Instantiates a new <code>BasicOcrGlyphAccessor</code> instance.
     * 
     * @param c      The character used to instantiate this glyph
     * @param fName  The name of the font as reported by the OCR engine for this
     * glyph
     * @param style  The style of the font as reported by the OCR engine for 
     * this glyph.
     * @param size   The size of the font as reported by the OCR engine for this
     * glyph. The units may vary depending on the OCR engine.
     */
    public BasicOcrGlyphAccessor(char c, String fName, EnumSet<FontStyle> style, 
                                 float size) {
        initialize(c, fName, style, size, Color.fromAwtColor(java.awt.Color.BLACK), 1);
    }
    
    /**
     * Instantiates a new <code>BasicOcrGlyphAccessor</code> instance.
     * 
     * @param c      The character used to instantiate this glyph
     * @param fName  The name of the font as reported by the OCR engine for this
     * glyph
     * @param style  The style of the font as reported by the OCR engine for 
     * this glyph.
     * @param size   The size of the font as reported by the OCR engine for this
     * glyph.
     * @param color  The color of the glyph (if known)
     */
    public BasicOcrGlyphAccessor(char c, String fName, EnumSet<FontStyle> style, 
                                 float size, Color color) {
        initialize(c, fName, style, size, color, 1);
    }


    /**
     * Instantiates a new <code>BasicOcrGlyphAccessor</code> instance.
     * 
     * @param c      The character used to instantiate this glyph
     * @param fName  The name of the font as reported by the OCR engine for this
     * glyph
     * @param style  The style of the font as reported by the OCR engine for 
     * this glyph.
     * @param size   The size of the font as reported by the OCR engine for this
     * glyph. The units may vary depending on the OCR engine.
     * @param color  The color of the glyph (if known)
     * @param confidence  The confidence level as reported by the OCR engine
     */
    public BasicOcrGlyphAccessor(char c, String fName, EnumSet<FontStyle> style, 
                                 float size, Color color, double confidence) {
        initialize(c + "", fName, style, size, color, confidence);
    }


    /**
     * Instantiates a new <code>BasicOcrGlyphAccessor</code> instance.
     * 
     * @param t      The text string used to instantiate this glyph
     * @param fName  The name of the font as reported by the OCR engine for this
     * glyph
     * @param style  The style of the font as reported by the OCR engine for 
     * this glyph.
     * @param size   The size of the font as reported by the OCR engine for this
     * glyph. The units may vary depending on the OCR engine.
     */
    public BasicOcrGlyphAccessor(String t, String fName, EnumSet<FontStyle> style, 
            float size) {
        initialize(t, fName, style, size, Color.fromAwtColor(java.awt.Color.BLACK), 1);
    }

    /**
     * Instantiates a new <code>BasicOcrGlyphAccessor</code> instance.
     * 
     * @param t      The text string used to instantiate this glyph
     * @param fName  The name of the font as reported by the OCR engine for this
     * glyph
     * @param style  The style of the font as reported by the OCR engine for 
     * this glyph.
     * @param size   The size of the font as reported by the OCR engine for this
     * glyph. The units may vary depending on the OCR engine.
     * @param color  The color of the glyph (if known)
     */
    public BasicOcrGlyphAccessor(String t, String fName, EnumSet<FontStyle> style, 
            float size, Color color) {
        initialize(t, fName, style, size, color, 1);
    }
    
    /**
     * Instantiates a new <code>BasicOcrGlyphAccessor</code> instance.
     * 
     * @param t      The text string used to instantiate this glyph
     * @param fName  The name of the font as reported by the OCR engine for this
     * glyph
     * @param style  The style of the font as reported by the OCR engine for 
     * this glyph.
     * @param size   The size of the font as reported by the OCR engine for this
     * glyph. The units may vary depending on the OCR engine.
     * @param color  The color of the glyph (if known)
     * @param confidence  The confidence level as reported by the OCR engine
     */
    public BasicOcrGlyphAccessor(String t, String fName, EnumSet<FontStyle> style, 
            float size, Color color, double confidence) {
        initialize(t, fName, style, size, color, confidence);
    }
    
    private void initialize(char c, String fName, EnumSet<FontStyle> style, 
            float size, Color color, double confidence) {
        initialize(c + "", fName, style, size, color, 1);
    }
    
    private void initialize(String t, String fName, EnumSet<FontStyle> style, 
            float size, Color color, double confidence) {
        this.text = t;
        this.fontName = fName;
        this.fontStyles = EnumSet.copyOf(style);
        this.fontSize = size;
        this.color = color;
        this.confidence = confidence;
    }
    
    @Override
    public final Font getFont(Dpi scanRes, FontMapper mapper, FontBuilder builder) throws OcrException {
        if (mapper == null)
            throw new IllegalArgumentException(strings[3]);
        if (builder == null)
            throw new IllegalArgumentException(strings[2]);
        
        FontFamily fam = getFontFamily(mapper);
        return builder.buildFont(fam, fontSize, mapper.remapStyle(fam, fontStyles));
    }

    @Override
    public final String getFontName(FontMapper mapper) {
        if (mapper == null)
            throw new IllegalArgumentException(strings[1]);
        return mapper.mapToFontName(this.fontName);
    }

    @Override
    public final FontFamily getFontFamily(FontMapper mapper) {
        if (mapper == null)
            throw new IllegalArgumentException(strings[0]);
        
        return mapper.mapToFontFamily(this.fontName);
    }

    @Override
    public final EnumSet<FontStyle> getFontStyle(FontMapper mapper) {
        if (mapper == null)
            throw new IllegalArgumentException(strings[4]);
        
        return mapper.remapStyle(getFontFamily(mapper), fontStyles);
    }

    @Override
    public final float getFontSize(Dpi scanResolution) {
        return fontSize;
    }

    @Override
    public final OcrGlyph getGlyph() {
        return glyph;
    }
    
    @Override
    public final void setGlyph(OcrGlyph glyph) {
        this.glyph = glyph;
    }

    @Override
    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Defines the <code>Rectangle</code> used to bound this glyph.
     * 
     * @param bounds
     */
    @Override
    public final void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    @Override
    public final int getBaseline() {
        return baseline;
    }

    /**
     * Defines the baseline used by this glyph.
     * 
     * @param baseline
     */
    @Override
    public final void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    @Override
    public final String getText() {
        return text;
    }
    
    @Override
    public final char getChar() {
        // This is a singleton
        return text.charAt(0); 
    }
    
    @Override
    public final boolean isSingleton() {
        return text.length() == 1;
    }
    
    @Override
    public final double getConfidence() {
        return confidence;
    }

    @Override
    public final Color getColor() {
        return color;
    }

    @Override
    public final void setColor(Color color) {
        this.color = color;
    }
    
    
    private static final String[] strings;

    static {
        String[] s = new String[5];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        strings = s;
    }

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

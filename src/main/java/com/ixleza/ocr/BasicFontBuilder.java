/*
 * Builds Font objects and keeps each one it builds in a list, so a later request with an equal
 * family, size and style returns the same instance. On a cache miss it asks the default FontFinder
 * for a font name, creates the Font and stores it. clear empties the cache and getFonts copies it
 * out. Error messages come from a string table that a static block fills once.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

public class BasicFontBuilder implements FontBuilder {
    /**
     * Each font built since the last clear, searched in insertion order; a hit returns before the
     * add, so no entry is stored twice.
     */
    private ArrayList<Font> fonts = new ArrayList<Font>();
    
    /**
     * Instantiates a new instance of a BasicFontBuilder object.
     */
    public BasicFontBuilder() {
        // Do nothing... everything is in declaration
    }
    
    @Override
    public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException {
        Font retVal = null;
        
        for (Font f : fonts) {
            boolean famEq = f.getFontFamily().equals(family);
            // Exact float comparison: 12.0f matches only 12.0f, not 12.0001f.
            boolean sizeEq = f.getSize() == size;
            boolean styleEq = f.getStyle().equals(style);
            if (famEq && sizeEq && styleEq) {
                retVal = f;
                break;
            }
        }
        
        if (retVal == null) {
            // The size must be greater than 0
            try {
                // Sizes of zero or below become 1 before the Font is made, so a request for size 0
                // stores a font of size 1.
                if (size <= 0) 
                    size = 1; 
                
                FontFinder ff = FontFinder.getDefaultFontFinder();
                String name = ff.findFont(family, style);
                
                // This OcrException is not caught below, since that catch handles only
                // IllegalArgumentException.
                if (name == null)
                    throw new OcrException(strings[0] + family.getName() + " " + style.toString());
                
                retVal = new Font(family, size, style, name);
            } catch (IllegalArgumentException iae) {
                throw new OcrException(strings[3] + family.toString() + strings[2] + size + strings[1] + style.toString());
            }
                
            fonts.add(retVal);    
        }
        
        return retVal;
    }

    /* (non-Javadoc)
     * @see com.ixleza.ocr.FontBuilder#clear()
     */
    @Override
    public void clear() {
        fonts.clear();
    }

    /**
     * Returns an array of all fonts that have been built.
     */
    public final Font[] getFonts() {
        // Returns a new array, so changing it leaves the cache as it was.
        return fonts.toArray(new Font[fonts.size()]);
    }
    
    
        
    private static final String[] strings;

    static {
        String[] s = new String[4];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        strings = s;
    }

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by index: index 7 uses the key for 7 % 5 = 2.
            // XORing again with the same key restores the input.
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

/**
 * A font mapper that maps unknown names to a default font. Specific generic
 * families are also mapped so that any fonts using those families will appear
 * somewhat correct.
 */
public class BasicFontMapper implements FontMapper {
    private Hashtable<String, FontFamily> familyCache = new Hashtable<String, FontFamily>();
    private FontFamily monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
    private FontFamily serifFamily = new FontFamily(GenericFontFamilies.SERIF);
    private FontFamily sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
    
    /**
     * Instantiates a new instance of the <code>BasicFontMapper</code> class.
     */
    public BasicFontMapper() {
    }
    
    /* (non-Javadoc)
     * @see com.ixleza.ocr.FontMapper#mapToFontFamily(java.lang.String)
     */
    @Override
    public FontFamily mapToFontFamily(String name) {
        FontFamily retVal = null;
        
        if (familyCache.containsKey(name))
            retVal = familyCache.get(name);
        else {
            try {
                retVal = new FontFamily(name);
            } catch (Exception e) {
                retVal = new FontFamily(strings[1]);
            }
            
            familyCache.put(name, retVal);
        }
        
        return retVal;
    }

    /* (non-Javadoc)
     * @see com.ixleza.ocr.FontMapper#mapToFontFamily(com.ixleza.ocr.fonts.GenericFontFamilies)
     */
    @Override
    public FontFamily mapToFontFamily(GenericFontFamilies family) {
        FontFamily retVal = null;
        
        if (family == GenericFontFamilies.MONOSPACE)
            retVal = monospaceFamily;
        else if (family == GenericFontFamilies.SERIF)
            retVal = serifFamily;
        else // Use SANS_SERIF whenever an unknown or default family is requested
            retVal = sansSerifFamily;
        
        return retVal;
    }

    /* (non-Javadoc)
     * @see com.ixleza.ocr.FontMapper#mapToFontName(java.lang.String)
     */
    @Override
    public String mapToFontName(String name) {
        String retVal = null;
        
        // a cached fallback family does not make an unknown name known
        if (familyCache.containsKey(name) && familyCache.get(name).getName().equalsIgnoreCase(name))
            retVal = name;
        else {
            try {
                new FontFamily(name).dispose();
                retVal = name;
            } catch (Exception e) {
                retVal = strings[0];
            }
        }
        
        return retVal;
    }
    
    /* (non-Javadoc)
     * @see com.ixleza.ocr.FontMapper#remapStyle(com.ixleza.ocr.fonts.FontFamily, java.util.EnumSet)
     */
    @Override
    public EnumSet<FontStyle> remapStyle(FontFamily fam, EnumSet<FontStyle> style) {
        EnumSet<FontStyle> retVal = style;
        
        if (fam.getName().equals(strings[2]))
            if (!retVal.contains(FontStyle.ITALIC))
                retVal = java.util.EnumSet.of(FontStyle.ITALIC);
        
        return retVal;
    }
    
    
        
    private static final String[] strings;

    static {
        String[] s = new String[3];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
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
                    key = 54;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

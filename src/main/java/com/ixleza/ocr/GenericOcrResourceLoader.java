package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * A GenericOcrResourceLoader provides the base OCR resource paths on top of
 * the <code>OcrResourceLoader</code> class.
 *
 */
public class GenericOcrResourceLoader extends OcrResourceLoader {
    private static String ocrResources;
    
    /**
     * Returns the packaged OcrResources.
     */
    public static String getOcrResources() {
        return ocrResources;
    }
    
    /**
     * Returns a list of paths that contain resources common to all platforms.
     */
    public static ArrayList<String> getBaseResourcePaths() {
        ArrayList<String> retVal = new ArrayList<String>();
        retVal.add(combine(makeLocalPath(""), getOcrResources()));
        return retVal;
    }

    /**
     * Prefixes the provided path with any needed platform-specific path modifiers.
     * The provided path should be constructed as appropriate for the current
     * platform (using the correct function and path separator).
     * 
     * @param subPath The relative path to construct the local path from
     * @return The local path prefixed with any needed path modifiers
     */
    protected static String makeLocalPath(String subPath) {
        return subPath;
    }
    
    
        
    static {
        ocrResources = decode("");
    }

    /**
     * Reverses the XOR masking applied to the embedded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Template for pixel-format converters: the public method checks its input, hands the actual
 * conversion to a subclass, and copies the source resolution onto the result. Subclasses only
 * implement the abstract conversion step.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

/**
 * Base class for various classes which convert from one pixel format to another.
 */
public abstract class PixelFormatChanger {

    /**
     * Index 0 is used when the target format equals the current one, 1 for a null image, 2 for a
     * null subclass result.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode("")
    };

    // Decodes an obfuscated message string.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public final AtalaImage changePixelFormat(AtalaImage image, PixelFormat newPixelFormat, ColorProfile profile) {
        if (image == null) {            
            throw new IllegalArgumentException(messages[1] + newPixelFormat.toString());
        }
        
        // Converting to the image's own format is refused before any subclass work runs.
        if (newPixelFormat == image.getPixelFormat()) {
            throw new IncompatiblePixelFormatException(messages[0]);
        }

        AtalaImage newImage = lowLevelChangePixelFormat(image, newPixelFormat, profile);

        // A subclass that returns null is reported together with both formats.
        if (newImage == null) {
            throw new NullPointerException(messages[2] + newPixelFormat.toString() + image.getPixelFormat().toString());
        }

        Dpi resolution = image.getResolution();
        // A new Dpi is built from the source's values, so the result does not hold the source
        // image's Dpi object.
        newImage.setResolution(new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits()));

        return newImage;
    }

    protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat newPixelFormat, ColorProfile profile);
}

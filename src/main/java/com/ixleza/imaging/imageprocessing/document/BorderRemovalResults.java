/*
 * Holds the border rectangle found by a border removal as an ImageResults subclass. The border
 * starts as an empty rectangle at the origin, and the setter refuses null, so getBorder never
 * returns null. Error text is built through decodeString.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;

/**
 * Holds the results of a border removal, which is the detected border rectangle.
 */
public class BorderRemovalResults extends ImageResults {
    private Rectangle border;

    /**
     * Gets or sets the Rectangle describing the border.
     */
    public final Rectangle getBorder() {
        return this.border;
    }

    public final void setBorder(Rectangle value) {
        // Rejecting null here keeps the border non-null at all times, because the constructor has
        // already set an empty rectangle.
        if (value == null) {
            throw new IllegalArgumentException(decodeString(""));
        }
        this.border = value;
    }

    public BorderRemovalResults() {
        this.border = new Rectangle(0, 0, 0, 0);
        ImagingProduct.checkLicense();
    }

    private static final String decodeString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;

        int i = 0;
        while (length > i) {
            char[] cArray = chars;
            int index = i;
            // Each character is XORed with one of five key values, picked by its position modulo
            // 5, and the rebuilt string is interned.
            char c = (char) (cArray[index] ^ switch (i % 5) {
                case 0 -> 20;
                case 1 -> 116;
                case 2 -> 36;
                case 3 -> 42;
                default -> 66;
            });

            cArray[index] = c;
            i++;
        }

        return new String(chars).intern();
    }
}

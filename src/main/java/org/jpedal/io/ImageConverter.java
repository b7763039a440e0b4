/*
 * Draws any BufferedImage onto a new INT_ARGB or INT_RGB image of the same size, choosing ARGB
 * when the source colour model has alpha so transparency is kept.
 */
package org.jpedal.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * turns images of a custom layout into a standard RGB or ARGB image that every writer accepts
 */
public class ImageConverter {

    public static BufferedImage convert(BufferedImage image) {
        int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g2 = converted.createGraphics();
        g2.drawImage(image, 0, 0, null);
        // Disposing releases the graphics context once the pixels have been drawn.
        g2.dispose();
        return converted;
    }
}

/*
 * Tries to decode image bytes with the JDK's ImageIO readers; the size, decode, depth and colour
 * space arguments are not used by the shown code.
 */
package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * example image handler: decodes image streams the JDK's own readers understand, so colour spaces
 * only decode what is left
 */
public class CustomImageHandler {

    /**
     * @return the decoded image, or null where the JDK cannot read the data
     */
    public static BufferedImage createImage(byte[] data, int w, int h, float[] decodeArray, int bpc, int cs) {
        try {
            // ImageIO.read returns null when no installed reader recognises the data.
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            // A read failure also gives null, so callers cannot tell it apart from unrecognised
            // data.
            return null;
        }
    }
}

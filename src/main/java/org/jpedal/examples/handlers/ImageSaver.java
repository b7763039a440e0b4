/*
 * Writes an image to a file with ImageIO in the named format, failing loudly when no writer exists
 * for that format.
 */
package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * writes an image to a file in the given format
 */
public class ImageSaver {

    public static void save(BufferedImage image, String format, String path) throws IOException {
        // ImageIO.write reports a missing writer by returning false, which is turned into an
        // IOException here.
        if (!ImageIO.write(image, format, new File(path))) {
            throw new IOException("no image writer for " + format);
        }
    }
}

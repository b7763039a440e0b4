// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the org.jpedal core's store of the images decoded from a page, by name, and
 * its image writer (through ImageIO).
 */
public class ImageStore {

    private final Map<String, BufferedImage> images = new HashMap<>();

    public void storeImage(String name, BufferedImage image) {
        images.put(name, image);
    }

    public BufferedImage loadStoredImage(String name) {
        return images.get(name);
    }

    /** writes an image to the file name + '.' + format (the two flags: a full path is given, no conversion) */
    public void saveImage(String name, BufferedImage image, boolean fullPath, boolean converted, String format) {
        try {
            ImageIO.write(image, format, new File(name + '.' + format));
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void clear() {
        images.clear();
    }
}

// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.io;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the org.jpedal core's store of the images decoded from a page, by name.
 */
public class ImageStore {

    private final Map<String, BufferedImage> images = new HashMap<>();

    public void storeImage(String name, BufferedImage image) {
        images.put(name, image);
    }

    public BufferedImage loadStoredImage(String name) {
        return images.get(name);
    }

    public void clear() {
        images.clear();
    }
}

/*
 * Implementations return the image for a zero-based index, so page 1 is index 0.
 */
package org.jpedal.io;

import java.awt.image.BufferedImage;

/**
 * gives page images by page index (from 0), shown in place of decoded pages
 */
public interface PageSource {

    BufferedImage getPage(int pageIndex);
}

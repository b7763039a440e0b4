package org.jpedal.display;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;

/**
 * a page display that can draw any page as an image (e.g. for a preview)
 */
public interface DisplayPageRenderer {

    /** the page (1-based) at 72 dpi */
    BufferedImage getPageImage(int page) throws PdfException;
}

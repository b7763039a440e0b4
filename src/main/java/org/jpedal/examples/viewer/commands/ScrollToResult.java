/*
 * Scrolls the decoder so that a result's box, given in page points, comes into view.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Rectangle;

import org.jpedal.PdfDecoder;

/**
 * scrolls the page so a search result shows
 */
public class ScrollToResult {

    /** coord: x, y (from the page top), width, height in points */
    public static void scrollTo(int[] coord, int page, PdfDecoder decoder) {
        final float s = decoder.getScaling();
        // Scaling 1.5 and {100, 200, 50, 10} give a rectangle at (150, 300) sized 76 by 16. The
        // extra 1 keeps the rounded-down edge in view.
        decoder.scrollRectToVisible(new Rectangle((int) (coord[0] * s), (int) (coord[1] * s), (int) (coord[2] * s) + 1, (int) (coord[3] * s) + 1));
    }
}

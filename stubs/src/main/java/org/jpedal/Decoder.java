// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import java.util.Map;

import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for the org.jpedal core's decoder type, which the viewers program against;
 * PdfDecoder is the implementation.
 */
public interface Decoder {

    boolean isPageAvailable(int page);

    /** 1 single page, 2 continuous, 3 continuous facing, 4 facing, 5 page flow */
    int getDisplayView();

    int getPageCount();

    String getFileName();

    PdfDecoder.Display getDisplay();

    PdfDecoder.Display getRenderer();

    void updateView(Object displayPane, int page);

    Map<Integer, ?> getPageCache();

    PdfPageData getPdfPageData();

    /** draws the page at the scaling from now on */
    void setScaling(float scaling, int page);
}

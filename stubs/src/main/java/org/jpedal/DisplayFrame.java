// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import org.jpedal.objects.PdfPageData;
import org.jpedal.render.OverlayLayer;

/**
 * Stand-in for the org.jpedal core's page display that overlays are added to.
 */
public interface DisplayFrame {

    void addOverlay(OverlayLayer overlay);

    PdfPageData getPageData();
}

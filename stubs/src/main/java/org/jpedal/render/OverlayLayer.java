// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.render;

import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for the org.jpedal core's overlay drawn over a page display; it holds its settings only.
 */
public class OverlayLayer {

    public OverlayLayer(int type, PdfPageData pageData, boolean visible) {
    }
}

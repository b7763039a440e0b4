// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import javax.swing.JPanel;

import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for the org.jpedal core's Swing component that shows the decoded page.
 */
public abstract class DecoderPanel extends JPanel {

    /** shows a page (an Integer) or an image in place of the page */
    public abstract void display(Object item);

    public abstract int getTopInset();

    public abstract PdfPageData getPageData();
}

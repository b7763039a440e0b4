/*
 * Asks the user, in a modal OK/Cancel box, to confirm a page-size change, with a message naming
 * the file and the current page out of the page count.
 */
package org.jpedal.examples.viewer.gui.popups;

import java.awt.Container;

import javax.swing.JOptionPane;

/**
 * asks to confirm a page-size change for the document
 */
public class PageSizePopup {

    private final String fileName;

    private final int pageCount, currentPage;

    public PageSizePopup(String fileName, int pageCount, int currentPage) {
        this.fileName = fileName;
        this.pageCount = pageCount;
        this.currentPage = currentPage;
    }

    /** 0 if confirmed */
    public int display(Container parent, String title) {
        // For page 3 of 10 the message reads "a.pdf: 3 / 10"; closing the window instead of
        // pressing a button returns JOptionPane.CLOSED_OPTION (-1), which is not 0.
        return JOptionPane.showConfirmDialog(parent, fileName + ": " + currentPage + " / " + pageCount, title,
                JOptionPane.OK_CANCEL_OPTION);
    }
}

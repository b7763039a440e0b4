/*
 * Holds the state that the commands and the window share: the open file's path, the page count,
 * the current page (starting at 1), the print permission, an option flag and a page image. It
 * answers the viewer-context questions with fixed values for a one-page-at-a-time view. The two
 * busy flags are static, so every instance and every thread sees the same pair. They are volatile,
 * so a flag set by a loading or animation thread is seen at once by the Swing thread.
 */
package org.jpedal.examples.viewer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import org.jpedal.examples.viewer.commands.PageNavigator;
import org.jpedal.gui.ViewerContext;

/**
 * the viewer's state: the open file, its pages, the current page, and whether the viewer is busy
 */
public class ViewerBusy implements ViewerContext.Values, ViewerContext.ViewerData {

    /** a document is being opened */
    private static volatile boolean processing;

    /** a page is turning over */
    private static volatile boolean busy;

    private String selectedFile;

    private int pageCount, currentPage = 1, pageIndex;

    private boolean printAllowed, optionEnabled;

    private BufferedImage pageImage;

    public static boolean isProcessing() {
        return processing;
    }

    public static void setProcessing(boolean on) {
        processing = on;
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean on) {
        busy = on;
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(String file) {
        selectedFile = file;
    }

    /** the file's name without its folder */
    public String getFileName() {
        // Null before any file is chosen; otherwise the last path element, so /docs/a.pdf gives
        // a.pdf.
        return selectedFile == null ? null : new File(selectedFile).getName();
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public boolean canPrint() {
        return printAllowed;
    }

    public void setPrintAllowed(boolean allowed) {
        printAllowed = allowed;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean enabled) {
        optionEnabled = enabled;
    }

    /** pages are shown one at a time */
    public boolean isMultiPage() {
        return false;
    }

    public boolean usesPageSource() {
        // Asked of PageNavigator on every call, so the answer changes as soon as a page source is
        // set or cleared.
        return PageNavigator.getPageSource() != null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public BufferedImage getPageImage() {
        return pageImage;
    }

    public void setPageImage(BufferedImage image) {
        pageImage = image;
    }

    /** a new page shows from its top */
    public boolean isResetOnPageChange() {
        return true;
    }

    @Override
    public boolean usesAlternativePageCount() {
        return false;
    }

    @Override
    public int getAlternativePageCount() {
        // Same as the page count, as no alternative count is in use here.
        return pageCount;
    }

    @Override
    public int getDisplayStyle() {
        return 0;
    }

    @Override
    public URL getResource(String name) {
        return ViewerBusy.class.getResource(name);
    }

    @Override
    public Object getItem(int id) {
        // Only item 1 is known: the current page, boxed. Any other number gives null.
        return id == 1 ? Integer.valueOf(currentPage) : null;
    }
}

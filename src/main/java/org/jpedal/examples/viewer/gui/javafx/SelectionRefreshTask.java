/*
 * Queued from the result-selection listener, it redraws the viewer's current page.
 */
package org.jpedal.examples.viewer.gui.javafx;

/**
 * draws the page again with the highlights of the result picked (on the JavaFX thread)
 */
class SelectionRefreshTask implements Runnable {

    final PageSelectionListener listener;

    SelectionRefreshTask(PageSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reaches the viewer through the listener's panel; refreshPage redraws through
        // updatePageDisplay.
        listener.panel.gui.refreshPage();
    }
}

/*
 * Runs one search on a background thread. It picks the page range, searches each page through
 * SearchPanel.searchPage, and queues results and status updates onto the JavaFX thread in page
 * order.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import javafx.application.Platform;

import org.jpedal.exception.PdfException;

/**
 * the search run (on a background thread): searches the pages one after the other, adding their
 * results and the status after each page, until the end or a stop
 */
class PageStatusUpdater implements Runnable {

    final SearchPanel panel;

    PageStatusUpdater(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Searching all pages means pages 1 to the count; otherwise only the viewer's current
        // page.
        final int first = panel.searchAllPages ? 1 : panel.pageCounter.getPage();
        final int last = panel.searchAllPages ? panel.decoder.getNumberOfPages() : first;
        try {
            // A stop takes effect before the next page; the page already under way finishes.
            for (int page = first; page <= last && !panel.stopRequested; page++) {
                final List<Object[]> hits = SearchPanel.searchPage(panel, page);
                // Copied so the lambda captures an effectively final value.
                final int found = page;
                Platform.runLater(() -> SearchPanel.addResults(panel, found, hits));
                Platform.runLater(new PageLabelUpdater(this, page));
            }
            // Queued after a stop too, but not after an error.
            Platform.runLater(new TotalPagesUpdater(this));
        } catch (PdfException | PatternSyntaxException e) {
            Platform.runLater(() -> panel.statusLabel.setText(e.getMessage()));
        } finally {
            // Cleared on every exit, possibly before the queued updates have run.
            panel.isSearching = false;
        }
    }
}

/*
 * Responds to a change of the selected search result by moving the viewer to that result's page
 * and highlighting its text areas. The new value is used as an index into the panel's resultPages
 * and resultAreas lists, which line up entry for entry. A value of -1 means nothing is selected.
 * After any page change the listener waits for the viewer to become free, then adds highlights and
 * queues a SelectionRefreshTask on the JavaFX thread. Back and forward navigation are updated from
 * the current page on every call, whether or not the viewer was busy.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.IntArrayCollector;

class PageSelectionListener implements ChangeListener<Number> {

    /**
     * Shared panel whose gui, decoder, pageCounter and result lists every call reads and writes.
     */
    final SearchPanel panel;

    PageSelectionListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        if (!ViewerBusy.isBusy()) {
            final float scale = panel.gui.getScaling();
            final int page = (Integer) newValue;

            // Highlights are cleared before the -1 check, so clearing the selection also removes
            // all highlights.
            panel.decoder.getHighlights().clear();

            if (page != -1) {
                // A null entry means the result has no page, and nothing further is done for it.
                Object obj = panel.resultPages.get(page);
                if (obj != null) {
                    int correctPage = (Integer) obj;

                    // Only a different page triggers a decode and display update; picking another
                    // result on the current page keeps the page and just redraws highlights.
                    if (panel.pageCounter.getPage() != correctPage) {
                        panel.pageCounter.setPage(correctPage);
                        panel.gui.setStatusMessage(Messages.getMessage(labelText) + ' ' + panel.pageCounter.getPage());

                        panel.decoder.decodePage(scale, panel.pageCounter.getPage());
                        panel.gui.updatePageDisplay();
                    }

                    // Polls every half second until decoding finishes, so highlights are added to
                    // the finished page; an interrupt is printed and the wait continues.
                    while (ViewerBusy.isBusy()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // highlight every result, grouped by page
                    if ((panel.searchTypes & 0x10) == 0x10) {
                        // When bit 0x10 of searchTypes is set, every result is highlighted, not
                        // only the selected one, grouped by consecutive runs of the same page, so
                        // each page gets a single addHighlights call only if results are ordered
                        // by page.
                        IntArrayCollector collector = new IntArrayCollector();

                        int p = -1;
                        for (int j = 0; j != panel.resultsList.getItems().size(); j++) {
                            Object pageObj = panel.resultPages.get(j);
                            if (pageObj != null) {
                                int resultPage = (Integer) pageObj;
                                // With results on pages 2, 2 and 5, index 0 flushes the still
                                // empty collector with page -1, indexes 0 and 1 collect two areas,
                                // index 2 flushes them for page 2, and the flush after the loop
                                // sends page 5.
                                if (resultPage != p) {
                                    collector.trim();
                                    final int[][] rects = collector.toArray();

                                    for (int i = 0; i != rects.length; i++) {
                                        System.out.println(Arrays.toString(rects[i]));
                                    }

                                    panel.decoder.getHighlights().addHighlights(rects, true, p);

                                    p = resultPage;
                                    collector = new IntArrayCollector();
                                }

                                // An area is either one rectangle as int[] or several as int[][];
                                // any other type adds nothing.
                                Object area = panel.resultAreas.get(j);
                                if (area instanceof int[]) {
                                    collector.add((int[]) area);
                                }
                                if (area instanceof int[][]) {
                                    final int[][] array = (int[][]) area;
                                    for (int i = 0; i != array.length; i++) {
                                        collector.add(array[i]);
                                    }
                                }
                            }
                        }

                        // Flushes the last run, which the loop never reaches because it only
                        // flushes on a page change.
                        collector.trim();
                        final int[][] rects = collector.toArray();

                        panel.decoder.getHighlights().addHighlights(rects, true, p);
                    } else {
                        // Unboxing cannot meet null here because the same entry was checked above.
                        int p = (Integer) panel.resultPages.get(page);

                        IntArrayCollector collector = new IntArrayCollector();

                        Object area = panel.resultAreas.get(page);
                        if (area instanceof int[]) {

                            collector.add((int[]) area);
                        }
                        if (area instanceof int[][]) {

                            final int[][] array = (int[][]) area;
                            for (int j = 0; j != array.length; j++) {
                                collector.add(array[j]);
                            }
                        }

                        collector.trim();
                        final int[][] rects = collector.toArray();

                        panel.decoder.getHighlights().addHighlights(rects, true, p);
                    }

                    // Queues the task to run later on the JavaFX application thread.
                    Platform.runLater(new SelectionRefreshTask(this));
                }
            }
        }

        // Back is disabled on page 1 and forward on the last page.
        if (panel.pageCounter.getPage() == 1) {
            panel.gui.getNavigationBar().setBackEnabled(false);
        } else {
            panel.gui.getNavigationBar().setBackEnabled(true);
        }

        if (panel.pageCounter.getPage() == panel.decoder.getNumberOfPages()) {
            panel.gui.getNavigationBar().setForwardEnabled(false);
        } else {
            panel.gui.getNavigationBar().setForwardEnabled(true);
        }
    }

    /**
     * Message key for the status text after a page change, built once by XORing each character
     * with the key character at its index modulo 5.
     */
    private static final String labelText;
    static {
        // XOR-decodes the string
        final String raw = ""; final char[] key = {108, 99, 101, 77, 121};
        final char[] base = raw.toCharArray();
        for (int j = 0; j < base.length; j++) {
            base[j] ^= key[j % key.length];
        }
        labelText = new String(base).intern();
    }

}

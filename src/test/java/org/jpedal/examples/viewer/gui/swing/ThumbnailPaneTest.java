/*
 * Tests the thumbnail pane's text search against a three-page PDF. setUp builds the document, the
 * busy values and the pane, making the pane on the Swing event thread. search() ticks the given
 * boxes, picks phrase or word mode, types the text and clicks search, then waits for the pane's
 * search thread. It then unticks the boxes again and reads one page number per listed result. The
 * tests check result order by page and then left to right, the case, all-terms and this-page
 * options, and that the options link shows the options panel.
 */
package org.jpedal.examples.viewer.gui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.gui.SwingGui;
import org.jpedal.examples.viewer.gui.ViewerToolBar;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThumbnailPaneTest {

    @TempDir
    File dir;

    ThumbnailPane pane;

    @BeforeEach
    void setUp() throws Exception {
        final PdfDecoder decoder = new PdfDecoder();
        // the page texts decide every expected list below: page 1 holds one "beta" and one
        // "alpha", page 2 one "Alpha", page 3 two "alpha" and one "beta".
        decoder.openPdfFile(TestPdfs.textPages(new File(dir, "t.pdf"), "beta alpha", "Alpha", "alpha beta alpha").getPath());
        final ViewerBusy values = new ViewerBusy();
        values.setSelectedFile("t.pdf");
        values.setPageCount(3);
        // the pane and the GUI it needs are Swing components, so they are built on the event
        // thread; invokeAndWait returns only once pane is set.
        SwingUtilities.invokeAndWait(() -> {
            final ViewerToolBar toolBar = new ViewerToolBar();
            toolBar.init(false);
            // pane is a field, not a local, because the lambda can only assign to a field.
            pane = new ThumbnailPane(decoder, values, new SwingGui(decoder, values, toolBar));
        });
    }

    /** the pages of the results, in list order, of a search with the boxes ticked (the terms split in words if words) */
    List<Integer> search(String text, boolean words, JCheckBox... ticks) throws Exception {
        // the boxes are toggled, not set, so the same call works whatever their starting state;
        // the second toggle below puts them back, so each search starts from the pane's defaults.
        SwingUtilities.invokeAndWait(() -> {
            for (JCheckBox box : ticks)
                box.setSelected(!box.isSelected());
            // index 1 splits the text into words searched on their own, index 0 searches it as one
            // phrase.
            ThumbnailPane.getTermsComboBox(pane).setSelectedIndex(words ? 1 : 0);
            pane.searchField.setText(text);
            pane.searchButton.doClick();
        });
        // the results are read only after the search thread the click started has ended, so they
        // are complete.
        pane.searchThread.join();
        SwingUtilities.invokeAndWait(() -> {
            for (JCheckBox box : ticks)
                box.setSelected(!box.isSelected());
        });
        final List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < pane.resultsList.getResultCount(); i++)
            pages.add(pane.resultPages.get(i));
        return pages;
    }

    @Test
    void resultsComeInPageAndReadingOrder() throws Exception {
        // words "alpha" and "beta" with the default settings: page 1 gives 2, page 2 gives 1 (its
        // "Alpha" matches, so case is ignored by default) and page 3 gives 3, hence 1, 1, 2, 3, 3,
        // 3.
        assertEquals(List.of(1, 1, 2, 3, 3, 3), search("alpha beta", true));
        // on page 1 "beta" stands left of "alpha", though searched for second
        assertEquals("Page 1: beta", pane.resultsList.getModel().getElementAt(0));
        // the first two results are both on page 1, and the first lies further left, so within a
        // page the results follow position and not the order of the terms.
        assertTrue(((int[]) pane.resultAreas.get(0))[0] < ((int[]) pane.resultAreas.get(1))[0]);
        // as one phrase, "beta alpha" is found on page 1 and inside page 3's "alpha beta alpha",
        // but not on page 2.
        assertEquals(List.of(1, 3), search("beta alpha", false));
    }

    @Test
    void searchFlags() throws Exception {
        // one hit on page 1, the capitalised one on page 2, and two on page 3.
        assertEquals(List.of(1, 2, 3, 3), search("alpha", false));
        // with case sensitivity ticked only page 2's exact "Alpha" is left.
        assertEquals(List.of(2), search("Alpha", false, ThumbnailPane.getCaseSensitiveCheckBox(pane)));
        // ticking ignore case as well brings back every match, so ignore case prevails over case
        // sensitivity.
        assertEquals(List.of(1, 2, 3, 3), search("Alpha", false, ThumbnailPane.getCaseSensitiveCheckBox(pane),
                ThumbnailPane.getIgnoreCaseCheckBox(pane)));
        // every term on the page: page 2 has no "beta"
        assertEquals(List.of(1, 1, 3, 3, 3), search("alpha beta", true, ThumbnailPane.getAndCheckBox(pane)));
        // the options link shows the options
        SwingUtilities.invokeAndWait(() -> pane.toggleLabel.getMouseListeners()[0].mouseClicked(null));
        // the listener is called directly with a null event, which works only because it does not
        // read its event.
        assertTrue(ThumbnailPane.getOptionsPanel(pane).isVisible());
        // this page only
        SwingUtilities.invokeAndWait(() -> pane.decodePdf.showPage(3));
        // page 3 is made current, and toggling the all-pages box off limits the search to it,
        // which leaves its two matches.
        assertEquals(List.of(3, 3), search("alpha", false, ThumbnailPane.getAllPagesCheckBox(pane)));
    }
}

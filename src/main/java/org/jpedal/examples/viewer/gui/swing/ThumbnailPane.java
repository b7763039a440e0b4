/*
 * Builds the search side panel and runs text searches over the decoder's pages off the Swing
 * thread. startSearch clears old results and runs a PageLoader on a daemon thread. searchPage and
 * searchArea each query the decoder for one page, keep the hits that lie inside an area, sort them
 * into reading order and append them to a list model. Each result's page and rectangle are
 * recorded under a running index. The static accessors let helper classes in this package read and
 * change the private widgets and search state.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.gui.SwingGui;
import org.jpedal.examples.viewer.gui.generic.ResultList;
import org.jpedal.examples.viewer.gui.generic.ResultsPanel;
import org.jpedal.exception.PdfException;

/**
 * the search pane: terms, options, status and the list of results (one list for the document).
 * Search flags: 1 every term on the page, 2 match case (unless 8, ignore case), 0x10 highlight every
 * result, 0x20 stop at the end, 0x40 tables.
 */
public class ThumbnailPane extends JPanel implements ResultsPanel {

    final PdfDecoder decodePdf;

    final ViewerBusy commonValues;

    final SwingGui gui;

    final ResultList resultsList = new ResultList();

    /**
     * Both maps are keyed by result index from 0 and are filled in step with resultCount.
     */
    final Map<Integer, Integer> resultPages = resultsList.getPageNumbers();

    final Map<Integer, Object> resultAreas = resultsList.getAreas();

    DefaultListModel listModel = new DefaultListModel();

    /**
     * Holds the bit flags listed in the class comment; searchArea receives them as its type
     * argument.
     */
    int searchFlags;

    String[] searchTerms = {};

    boolean singlePageSearch, startAtCurrentPage, reuseListModel;

    /**
     * These flags are volatile because the search thread and the Swing thread both read and write
     * them without locks. Clearing searching makes the next searchArea call return false.
     */
    volatile boolean searching, cancelled;

    /** areas to search in, by page (null: whole pages) */
    Map<Integer, int[][]> searchAreas;

    /**
     * This is the next result index, and so the number of results since the last reset.
     */
    private int resultCount;

    Thread searchThread;

    final JPanel contentPanel = this;

    final JTextField searchField = new JTextField(14);

    final JButton searchButton = new JButton("Search");

    final JLabel toggleLabel = new JLabel("Options");

    final JLabel statusLabel = new JLabel(" ");

    private final JPanel optionsPanel = new JPanel(new GridLayout(0, 1));

    private final JCheckBox andBox = new JCheckBox("All terms on the page"), caseBox = new JCheckBox("Match case"),
            ignoreCaseBox = new JCheckBox("Ignore case"), multipleBox = new JCheckBox("Highlight all"),
            stopAtEndBox = new JCheckBox("Stop at end"), tablesBox = new JCheckBox("Tables"),
            allPagesBox = new JCheckBox("All pages", true);

    private final JComboBox<String> termsBox = new JComboBox<>(new String[] { "Whole text", "Each word" });

    public ThumbnailPane(PdfDecoder decodePdf, ViewerBusy commonValues, SwingGui gui) {
        this.decodePdf = decodePdf;
        this.commonValues = commonValues;
        this.gui = gui;
        setLayout(new BorderLayout());
        final JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        final JPanel row = new JPanel();
        row.add(searchField);
        row.add(searchButton);
        top.add(row);
        top.add(toggleLabel);
        // The options sit one per row in the single-column grid and stay hidden until the Options
        // label toggles them.
        for (Component c : new Component[] { andBox, caseBox, ignoreCaseBox, multipleBox, stopAtEndBox, tablesBox, allPagesBox, termsBox })
            optionsPanel.add(c);
        optionsPanel.setVisible(false);
        top.add(optionsPanel);
        top.add(statusLabel);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(resultsList), BorderLayout.CENTER);
        // One listener serves both the button and the Enter key in the text field.
        final SearchActionListener search = new SearchActionListener(this);
        searchButton.addActionListener(search);
        searchField.addActionListener(search);
        toggleLabel.addMouseListener(new ToggleLinkListener(this));
        resultsList.addListSelectionListener(new PageSelectionListener(this));
    }

    /** clears the results and searches on a background thread */
    static void startSearch(final ThumbnailPane pane) {
        // Clearing on the calling thread before the new thread starts puts resultCount back to 0,
        // so the new run numbers its results from 0.
        resetResults(pane);
        // Set before start(), so the first searchArea call on the new thread already sees true.
        pane.searching = true;
        pane.searchThread = new Thread(() -> {
            new PageLoader(pane).run();
            pane.searching = false;
        });
        // A daemon thread does not keep the JVM alive if a search is still running at exit.
        pane.searchThread.setDaemon(true);
        pane.searchThread.start();
    }

    /** empties the result list (when a new search starts or a document opens) */
    public static void resetResults(ThumbnailPane pane) {
        pane.resultPages.clear();
        pane.resultAreas.clear();
        pane.resultCount = 0;
        // A new empty model replaces the one on show, so the list goes blank at once; the
        // listModel field is left untouched.
        pane.resultsList.setModel(new DefaultListModel());
    }

    static boolean searchPage(ThumbnailPane pane, int page, int type, DefaultListModel model) throws PdfException {
        // Bounds from 0,0 to Integer.MAX_VALUE make the whole page the area for any hit with
        // non-negative coordinates whose far edges fit in an int.
        return searchArea(pane, page, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, type, model);
    }

    /**
     * adds the results inside the area (x1, y1 to x2, y2 from the page top) to the model, in reading
     * order; false stops the search
     */
    static boolean searchArea(ThumbnailPane pane, int page, int x1, int y1, int x2, int y2, int type, DefaultListModel model)
            throws PdfException {
        // The flag is checked once per page call; false tells the caller to stop searching.
        if (!pane.searching)
            return false;
        // Ignore case (8) overrides match case (2): type 2 matches case, and type 10 does not.
        final boolean matchCase = (type & 2) == 2 && (type & 8) == 0;
        final List<Object[]> hits = new ArrayList<>();
        for (String term : pane.searchTerms) {
            int found = 0;
            // Each r is taken as x, y, width, height, and a hit counts only if it lies wholly
            // inside the area.
            for (int[] r : pane.decodePdf.findText(page, term, matchCase))
                if (r[0] >= x1 && r[1] >= y1 && (long) r[0] + r[2] <= x2 && (long) r[1] + r[3] <= y2) {
                    hits.add(new Object[] { term, r });
                    found++;
                }
            // With flag 1, one term with no hit in the area drops the whole page: returning true
            // before anything is added keeps the search going but adds no results. For example,
            // terms {"a", "b"} where only "a" is found give nothing for that page.
            if (found == 0 && (type & 1) == 1)
                return true;
        }
        // Sorts by y, then x, so results from all terms run top to bottom and then left to right.
        // List.sort is stable, so hits at the same spot keep their term order.
        hits.sort(Comparator.comparingInt((Object[] h) -> ((int[]) h[1])[1]).thenComparingInt(h -> ((int[]) h[1])[0]));
        for (Object[] hit : hits) {
            model.addElement("Page " + page + ": " + hit[0]);
            // The page and rectangle go under the same running index as the new list entry, so
            // result i maps back to its page and area.
            pane.resultPages.put(pane.resultCount, page);
            pane.resultAreas.put(pane.resultCount, hit[1]);
            pane.resultCount++;
        }
        return true;
    }

    static int getResultCount(ThumbnailPane pane) {
        return pane.resultCount;
    }

    static boolean isCancelled(ThumbnailPane pane) {
        return pane.cancelled;
    }

    static void setCancelled(ThumbnailPane pane, boolean cancelled) {
        pane.cancelled = cancelled;
    }

    static int getSearchType(ThumbnailPane pane) {
        return pane.searchFlags;
    }

    static Map<Integer, int[][]> getSearchAreas(ThumbnailPane pane) {
        return pane.searchAreas;
    }

    static JPanel getOptionsPanel(ThumbnailPane pane) {
        return pane.optionsPanel;
    }

    static JCheckBox getAndCheckBox(ThumbnailPane pane) {
        return pane.andBox;
    }

    static JCheckBox getCaseSensitiveCheckBox(ThumbnailPane pane) {
        return pane.caseBox;
    }

    static JCheckBox getIgnoreCaseCheckBox(ThumbnailPane pane) {
        return pane.ignoreCaseBox;
    }

    static JCheckBox getMultipleResultsCheckBox(ThumbnailPane pane) {
        return pane.multipleBox;
    }

    static JCheckBox getStopAtEndCheckBox(ThumbnailPane pane) {
        return pane.stopAtEndBox;
    }

    static JCheckBox getTablesCheckBox(ThumbnailPane pane) {
        return pane.tablesBox;
    }

    static JCheckBox getAllPagesCheckBox(ThumbnailPane pane) {
        return pane.allPagesBox;
    }

    static JComboBox<String> getTermsComboBox(ThumbnailPane pane) {
        return pane.termsBox;
    }

    @Override
    public ResultList getResultList(int page) {
        // The page argument plays no part in the result.
        return resultsList;
    }

    @Override
    public int getDisplayMode() {
        return 1;
    }

    @Override
    public Map<Integer, Object> getAreas() {
        return resultAreas;
    }

    @Override
    public int getFirstResultPage() {
        // Returns the page of result 0, the first result added, or -1 when there are no results.
        return resultPages.isEmpty() ? -1 : resultPages.get(0);
    }
}

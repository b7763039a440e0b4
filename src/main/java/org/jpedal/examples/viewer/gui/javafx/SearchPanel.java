/*
 * Lays out a search field and button, a toggled options pane, a status label and the result list,
 * and runs searches off the JavaFX thread. startSearch clears the results and starts a daemon
 * PageStatusUpdater, which calls searchPage for each page and posts addResults back to the JavaFX
 * thread. Results are numbered from 0 in arrival order, and that number is both the list row and
 * the key in resultPages and resultAreas, so all three are cleared and filled together.
 * searchTypes, searchTerms and searchAllPages are read by the search thread.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.jpedal.DecoderFX;
import org.jpedal.exception.PdfException;

/**
 * the JavaFX search pane: terms, options, status and the list of results. Search types: 0x1 match
 * case, 0x2 whole words, 0x8 across lines, 0x10 highlight every result, 0x20 regular expression,
 * 0x40 hyphenated words. The page text joins its lines with a space, so a phrase is always found
 * across lines; hyphenated words are matched as written.
 */
public class SearchPanel extends VBox {

    final FxViewer gui;

    final DecoderFX decoder;

    /** holds the current page */
    final FxViewer pageCounter;

    final TextField searchField = new TextField();

    final Button searchButton = new Button("Search");

    final Label optionsLabel = new Label("Options"), statusLabel = new Label();

    final ListView<String> resultsList = new ListView<>();

    /**
     * Maps a result number to its page; resultAreas maps the same number to the int[] area the
     * decoder found.
     */
    final Map<Integer, Integer> resultPages = new HashMap<>();

    final Map<Integer, Object> resultAreas = new HashMap<>();

    /**
     * Bit set of search types; searchPage reads only 0x1, 0x2 and 0x20.
     */
    int searchTypes;

    /**
     * Empty by default, so a search run before any terms are set finds nothing.
     */
    String[] searchTerms = {};

    /**
     * True searches pages 1 to the count; false searches only the viewer's current page.
     */
    boolean searchAllPages = true;

    /**
     * Volatile because the JavaFX thread and the search thread both read and write these flags;
     * stopRequested is checked before each page.
     */
    volatile boolean isSearching, stopRequested;

    /**
     * Next result number, kept equal to the list's size by addResults and resetResults.
     */
    private int resultCount;

    private final CheckBox caseSensitiveBox = new CheckBox("Match case"), wholeWordsBox = new CheckBox("Whole words"),
            multiLineBox = new CheckBox("Across lines"), highlightAllBox = new CheckBox("Highlight all"),
            regexBox = new CheckBox("Regular expression"), hyphenBox = new CheckBox("Hyphenated words"),
            currentPageBox = new CheckBox("Current page only");

    private final ComboBox<String> searchModeBox = new ComboBox<>();

    private final VBox optionsPane;

    public SearchPanel(FxViewer gui, DecoderFX decoder) {
        super(4);
        this.gui = gui;
        // The viewer serves as both the redraw target and the source of the current page.
        this.pageCounter = gui;
        this.decoder = decoder;
        searchModeBox.getItems().addAll("Whole text", "Each word");
        searchModeBox.setValue(searchModeBox.getItems().get(0));
        optionsPane = new VBox(2, caseSensitiveBox, wholeWordsBox, multiLineBox, highlightAllBox, regexBox, hyphenBox, currentPageBox, searchModeBox);
        optionsPane.setVisible(false);
        optionsPane.managedProperty().bind(optionsPane.visibleProperty());
        // One handler serves both the button and Enter in the field.
        final SearchActionHandler search = new SearchActionHandler(this);
        searchButton.setOnAction(search);
        searchField.setOnAction(search);
        optionsLabel.setOnMouseClicked(new ToggleVisibilityHandler(this));
        // Passes each change of the selected row index to PageSelectionListener.
        resultsList.getSelectionModel().selectedIndexProperty().addListener(new PageSelectionListener(this));
        getChildren().addAll(new HBox(4, searchField, searchButton), optionsLabel, optionsPane, statusLabel, resultsList);
    }

    /** clears the results and searches the pages on a background thread */
    static void startSearch(SearchPanel panel) {
        // Cleared before the thread starts, so the new results begin at number 0.
        resetResults(panel);
        // Both flags are set before the thread starts, so the new run never sees a stop left over
        // from the last one.
        panel.isSearching = true;
        panel.stopRequested = false;
        final Thread thread = new Thread(new PageStatusUpdater(panel));
        // Daemon, so a running search does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** empties the result list (when a new search starts or a document opens) */
    public static void resetResults(SearchPanel panel) {
        panel.resultsList.getItems().clear();
        panel.resultPages.clear();
        panel.resultAreas.clear();
        // Numbering restarts at 0 to match the emptied list.
        panel.resultCount = 0;
    }

    /** the results of every term on the page, as {term, area}, in reading order */
    static List<Object[]> searchPage(SearchPanel panel, int page) throws PdfException {
        final List<Object[]> hits = new ArrayList<>();
        for (String term : panel.searchTerms) {
            // Empty terms are skipped, since an empty pattern matches at every position.
            if (term.isEmpty())
                continue;
            // Without 0x20 the term is quoted, so "a.b" matches only that literal text; with 0x20
            // an invalid pattern throws PatternSyntaxException to the caller.
            String regex = (panel.searchTypes & 0x20) == 0x20 ? term : Pattern.quote(term);
            if ((panel.searchTypes & 0x2) == 0x2)
                regex = "\\b(?:" + regex + ")\\b";
            // Case is ignored, Unicode-aware, unless 0x1 is set.
            final int flags = (panel.searchTypes & 0x1) == 0x1 ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            for (int[] area : panel.decoder.findText(page, Pattern.compile(regex, flags)))
                hits.add(new Object[] { term, area });
        }
        // Sorted by area element 1, then element 0: areas starting {30, 50} and {10, 80} come out
        // in that order, and ties on element 1 go to the smaller element 0.
        hits.sort(Comparator.comparingInt((Object[] h) -> ((int[]) h[1])[1]).thenComparingInt(h -> ((int[]) h[1])[0]));
        return hits;
    }

    /** adds a page's results to the list (on the JavaFX thread) */
    static void addResults(SearchPanel panel, int page, List<Object[]> hits) {
        // Changes the list's items, so it runs on the JavaFX thread; each hit takes the next
        // number in all three stores.
        for (Object[] hit : hits) {
            panel.resultPages.put(panel.resultCount, page);
            panel.resultAreas.put(panel.resultCount, hit[1]);
            panel.resultsList.getItems().add("Page " + page + ": " + hit[0]);
            panel.resultCount++;
        }
    }

    static int getResultCount(SearchPanel panel) {
        return panel.resultCount;
    }

    /**
     * These static getters hand the pane's private controls to its handlers.
     */
    static Node getOptionsPane(SearchPanel panel) {
        return panel.optionsPane;
    }

    static CheckBox getCaseSensitiveBox(SearchPanel panel) {
        return panel.caseSensitiveBox;
    }

    static CheckBox getWholeWordsBox(SearchPanel panel) {
        return panel.wholeWordsBox;
    }

    static CheckBox getMultiLineBox(SearchPanel panel) {
        return panel.multiLineBox;
    }

    static CheckBox getHighlightAllBox(SearchPanel panel) {
        return panel.highlightAllBox;
    }

    static CheckBox getRegexBox(SearchPanel panel) {
        return panel.regexBox;
    }

    static CheckBox getHyphenBox(SearchPanel panel) {
        return panel.hyphenBox;
    }

    static CheckBox getCurrentPageBox(SearchPanel panel) {
        return panel.currentPageBox;
    }

    static ComboBox<String> getSearchModeBox(SearchPanel panel) {
        return panel.searchModeBox;
    }
}

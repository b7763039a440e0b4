package org.jpedal.examples.viewer.gui.generic;

import java.util.Map;

/**
 * the search results, for stepping through them
 */
public interface ResultsPanel {

    /** the results listed with the page (in display mode 1 one list holds every page) */
    ResultList getResultList(int page);

    /** 1: one list for the document, 2: a list per page */
    int getDisplayMode();

    /** the area(s) of each result, by its index */
    Map<Integer, Object> getAreas();

    /** the page of the first result, or -1 */
    int getFirstResultPage();
}

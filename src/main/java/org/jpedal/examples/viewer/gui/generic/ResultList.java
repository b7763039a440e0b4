/*
 * A JList of search results that also keeps each result's page and area in two maps, keyed by the
 * result index; callers fill the maps through the getters.
 */
package org.jpedal.examples.viewer.gui.generic;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;

/**
 * list of search results; each result index has its page and its area(s) on the page
 */
public class ResultList extends JList {

    private final Map<Integer, Integer> pageNumbers = new HashMap<>();

    private final Map<Integer, Object> areas = new HashMap<>();

    /**
     * Counted from the list model, not the maps, so the model and the maps must be filled together
     * to agree.
     */
    public int getResultCount() {
        return getModel().getSize();
    }

    public Map<Integer, Integer> getPageNumbers() {
        return pageNumbers;
    }

    /** int[] {x, y, w, h} or int[][] of them */
    public Map<Integer, Object> getAreas() {
        return areas;
    }
}

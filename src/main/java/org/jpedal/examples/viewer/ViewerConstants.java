/*
 * Boxed codes that a step through search results can hand back as its Object result.
 */
package org.jpedal.examples.viewer;

/**
 * what a step through the search results reports
 */
public class ViewerConstants {

    /** went round from the first result to the last */
    public static final Integer SEARCH_WRAPPED = 1;

    public static final Integer SEARCH_NO_RESULTS = 2;

    /** the first result is selected */
    public static final Integer SEARCH_START_REACHED = 3;
}

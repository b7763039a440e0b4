package org.jpedal.display;

/**
 * display settings that can be switched on for the facing views
 */
public enum ViewMode {
    /** the first page is shown on its own, before the pairs */
    SEPARATE_COVER,
    /** pages turn over with an animation */
    TURNOVER_ON
}

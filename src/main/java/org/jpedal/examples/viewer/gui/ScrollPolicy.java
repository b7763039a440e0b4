package org.jpedal.examples.viewer.gui;

/**
 * scroll bar settings of the page view
 */
public enum ScrollPolicy {
    /**
     * Each value sets one scroll bar only. SwingGui.setScrollPolicy maps them to JScrollPane
     * policies.
     */
    VERTICAL_NEVER, HORIZONTAL_NEVER, VERTICAL_AS_NEEDED, HORIZONTAL_AS_NEEDED
}

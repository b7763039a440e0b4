/*
 * Lists the display toolkits; Swing is the only one.
 */
package org.jpedal.display;

/**
 * the user interface toolkit pages are displayed with
 */
public enum DisplayMode {
    SWING
}

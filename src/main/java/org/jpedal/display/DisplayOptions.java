package org.jpedal.display;

/**
 * display settings shared by the viewer
 */
public class DisplayOptions {

    /** the viewer may change the mouse cursor (e.g. to a hand over links) */
    public static boolean allowCursorChange = true;
}

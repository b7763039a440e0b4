package org.jpedal.examples.viewer.gui;

/**
 * numbers of the viewer's text items
 */
public class Commands {

    /** the page number field */
    public static final int PAGECOUNTER2 = 2;
}

/*
 * Adds the operations every window seen by the commands must supply, with no defaults: dialogs,
 * scaling, result display, relayout and navigation.
 */
package org.jpedal.gui;

import javax.swing.JPanel;

import org.jpedal.examples.viewer.gui.generic.ResultList;

/**
 * the viewer window as the commands see it
 */
public interface ViewerGui extends ViewerContext {

    interface Navigation {
        /** brings the page number and the navigation controls up to date */
        void update(ViewerGui gui);
    }

    void showDialog(JPanel panel, String title, int type);

    float getScaling();

    /** shows a list of search results */
    void setResults(ResultList results);

    /** draws the current page again */
    void relayoutPages();

    Navigation getNavigation();
}

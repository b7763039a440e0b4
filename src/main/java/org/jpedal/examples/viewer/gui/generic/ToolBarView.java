/*
 * Lets viewer code drive either toolbar through one type. Every toolbar implements the four
 * abstract methods, and the no-op defaults are split into a Swing group and a JavaFX group.
 */
package org.jpedal.examples.viewer.gui.generic;

import org.jpedal.gui.ViewerContext;

/**
 * the viewer's toolbar: buttons by number and their enabled groups (the Swing toolbar overrides the
 * first group of methods, the JavaFX one the second)
 */
public interface ToolBarView {

    /**
     * Looked up by command number, e.g. 13 for search in FxViewer.
     */
    ViewerButton getButton(int id);

    void updateSeparators();

    void setToolBarVisible(boolean visible);

    void setToolBarEnabled(boolean enable);

    /** buttons 50, 51, 52: towards the first page */
    default void setBackNavigationEnabled(boolean enable) { }

    /** buttons 53, 54, 55: towards the last page */
    default void setForwardNavigationEnabled(boolean enable) { }

    /**
     * Every default does nothing, so calling a method this toolbar does not override is silently
     * ignored.
     */
    default void setMenuEnabled(boolean enable) { }

    default void selectMode(int mode) { }

    default void updateButtons(ViewerContext context) { }

    /** JavaFX: buttons 50, 51, 52 */
    default void setBackButtonsEnabled(boolean enable) { }

    /** JavaFX: buttons 53, 54, 55 */
    default void setForwardButtonsEnabled(boolean enable) { }

    default void setPageButtonsEnabled(boolean enable) { }

    default void selectMenuItem(int type) { }

    default void updateState(ViewerContext context) { }
}

package org.jpedal.examples.viewer.gui.generic;

import org.jpedal.gui.ViewerContext;

/**
 * the viewer's toolbar: buttons by number and their enabled groups
 */
public interface ToolBarView {

    ViewerButton getButton(int id);

    /** buttons 50, 51, 52: towards the first page */
    void setNavigationEnabled(boolean enable);

    /** buttons 53, 54, 55: towards the last page */
    void setRotationEnabled(boolean enable);

    void setMenuEnabled(boolean enable);

    void selectMode(int mode);

    void updateSeparators();

    void updateButtons(ViewerContext context);

    void setToolBarVisible(boolean visible);

    void setToolBarEnabled(boolean enable);
}

package org.jpedal.examples.viewer.gui.generic;

import javax.swing.Icon;

/**
 * a toolbar button of the viewer
 */
public interface ViewerButton {

    void setEnabled(boolean enabled);

    void setName(String name);

    /** sets the icon, the command number and the tool tip */
    void init(Icon icon, int id, String tip);
}

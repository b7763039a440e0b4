/*
 * Common face of the Swing and JavaFX toolbar buttons; each toolkit overrides the setup method it
 * uses, and the other one stays a no-op.
 */
package org.jpedal.examples.viewer.gui.generic;

import javax.swing.Icon;

/**
 * a toolbar button of the viewer
 */
public interface ViewerButton {

    void setEnabled(boolean enabled);

    void setName(String name);

    /** Swing: sets the icon, the command number and the tool tip */
    default void init(Icon icon, int id, String tip) { }

    /** JavaFX: sets the icon (a resource path), the command number and the tool tip */
    default void setup(String icon, int id, String tip) { }
}

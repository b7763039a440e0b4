/*
 * Adds no behaviour: a press only tidies the toolbar separators, exactly as
 * ToolButtonActionListener does.
 */
package org.jpedal.examples.viewer.gui;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * see ToolButtonActionListener
 */
class FourthToolButtonActionListener extends ToolButtonActionListener {

    FourthToolButtonActionListener(ViewerToolBar toolBar, ViewerActions actions) {
        super(toolBar, actions);
    }
}

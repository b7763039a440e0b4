package org.jpedal.examples.viewer.gui;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * see ToolButtonActionListener
 */
class FindButtonActionListener extends ToolButtonActionListener {

    FindButtonActionListener(ViewerToolBar toolBar, ViewerActions actions) {
        super(toolBar, actions);
    }
}

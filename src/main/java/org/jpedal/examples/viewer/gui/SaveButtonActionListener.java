package org.jpedal.examples.viewer.gui;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * see ToolButtonActionListener
 */
class SaveButtonActionListener extends ToolButtonActionListener {

    SaveButtonActionListener(ViewerToolBar toolBar, ViewerActions actions) {
        super(toolBar, actions);
    }
}

package org.jpedal.examples.viewer.gui;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * see ToolButtonActionListener
 */
class ExtractButtonActionListener extends ToolButtonActionListener {

    ExtractButtonActionListener(ViewerToolBar toolBar, ViewerActions actions) {
        super(toolBar, actions);
    }
}

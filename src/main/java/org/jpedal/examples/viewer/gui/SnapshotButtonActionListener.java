package org.jpedal.examples.viewer.gui;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * see ToolButtonActionListener
 */
class SnapshotButtonActionListener extends ToolButtonActionListener {

    SnapshotButtonActionListener(ViewerToolBar toolBar, ViewerActions actions) {
        super(toolBar, actions);
    }
}

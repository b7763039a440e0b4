/*
 * Responds to an action event only by asking the toolbar to update its separators; it runs no
 * command itself. The Second to Fifth listeners inherit this behaviour unchanged.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * tidies the toolbar separators after a button (open, save, find, extract, snapshot) that can
 * change which buttons show
 */
class ToolButtonActionListener implements ActionListener {

    final ViewerToolBar toolBar;

    final ViewerActions actions;

    ToolButtonActionListener(ViewerToolBar toolBar, ViewerActions actions) {
        this.toolBar = toolBar;
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        toolBar.updateSeparators();
    }
}

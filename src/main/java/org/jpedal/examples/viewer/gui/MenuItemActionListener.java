/*
 * After each action event, asks the toolbar to update its buttons from the viewer context given at
 * creation. It runs no command itself.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.gui.ViewerContext;

/**
 * brings the toolbar's buttons up to date after the button's command
 */
class MenuItemActionListener implements ActionListener {

    final ViewerToolBar toolBar;

    final ViewerContext context;

    final ViewerActions actions;

    MenuItemActionListener(ViewerToolBar toolBar, ViewerContext context, ViewerActions actions) {
        this.toolBar = toolBar;
        this.context = context;
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        toolBar.updateButtons(context);
    }
}

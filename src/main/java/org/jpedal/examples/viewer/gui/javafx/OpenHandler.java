/*
 * On a button action, sends command 29 to the ViewerActions it was built with, with no arguments.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.gui.ViewerContext;

/**
 * the open button's own action: asks for a file to open (command 29)
 */
class OpenHandler implements EventHandler<ActionEvent> {

    final FxToolBarView toolBar;

    final ViewerContext context;

    final ViewerActions actions;

    OpenHandler(FxToolBarView toolBar, ViewerContext context, ViewerActions actions) {
        this.toolBar = toolBar;
        this.context = context;
        this.actions = actions;
    }

    @Override
    public void handle(ActionEvent event) {
        // Null args, so by the ViewerActions rule the command asks the user for the file itself.
        actions.executeCommand(29, null);
    }
}

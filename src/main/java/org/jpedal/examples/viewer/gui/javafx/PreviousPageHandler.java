/*
 * On a button action, sends the back-one-page command to the ViewerActions it was built with.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * a toolbar button's own action: the previous page (command 52)
 */
class PreviousPageHandler implements EventHandler<ActionEvent> {

    final FxToolBarView toolBar;

    final ViewerActions actions;

    PreviousPageHandler(FxToolBarView toolBar, ViewerActions actions) {
        this.toolBar = toolBar;
        this.actions = actions;
    }

    @Override
    public void handle(ActionEvent event) {
        // Null args, as with every toolbar button.
        actions.executeCommand(FxViewer.BACKPAGE, null);
    }
}

/*
 * On a button action, sends the print command to the ViewerActions it was built with.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.generic.ViewerActions;

/**
 * a toolbar button's own action: print (command 1)
 */
class PrintHandler implements EventHandler<ActionEvent> {

    final FxToolBarView toolBar;

    final ViewerActions actions;

    PrintHandler(FxToolBarView toolBar, ViewerActions actions) {
        this.toolBar = toolBar;
        this.actions = actions;
    }

    @Override
    public void handle(ActionEvent event) {
        // With FxViewer, this only prints when a document is open.
        actions.executeCommand(FxViewer.PRINT, null);
    }
}

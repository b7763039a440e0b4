/*
 * Restores the default cursor on whichever node raised the mouse-exit event.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * the usual cursor again when the mouse leaves a toolbar button
 */
class MouseExitHandler implements EventHandler<MouseEvent> {

    final FxToolBarView toolBar;

    MouseExitHandler(FxToolBarView toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * The source is cast to Node, so the handler only fits events raised by nodes.
     */
    @Override
    public void handle(MouseEvent event) {
        ((Node) event.getSource()).setCursor(Cursor.DEFAULT);
    }
}

/*
 * Sets the hand cursor on whichever node raised the mouse-enter event.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * the hand cursor over a toolbar button
 */
class MouseEnterHandler implements EventHandler<MouseEvent> {

    final FxToolBarView toolBar;

    MouseEnterHandler(FxToolBarView toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * The source is cast to Node, so the handler only fits events raised by nodes.
     */
    @Override
    public void handle(MouseEvent event) {
        ((Node) event.getSource()).setCursor(Cursor.HAND);
    }
}

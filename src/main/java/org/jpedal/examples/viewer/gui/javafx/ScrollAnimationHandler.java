/*
 * Fires from a timeline or similar action source and draws the page the scroll handler has settled
 * on.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the preview of the page the scroll bar was dragged to, once the drag rests
 */
class ScrollAnimationHandler implements EventHandler<ActionEvent> {

    final PageScrollHandler handler;

    ScrollAnimationHandler(PageScrollHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handle(ActionEvent event) {
        // Renders only when the handler reports it is not already handling a change.
        if (!PageScrollHandler.isHandling(handler))
            handler.renderPage();
    }
}

/*
 * Sets the size to the offset stored at the press plus the current mouse scene position, never
 * below 20. Width goes to the container and height to the view, so an offset of -200 with the
 * mouse at x 340 gives width 140.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * dragging the handle resizes the view with the mouse
 */
class ResizeDragHandler implements EventHandler<MouseEvent> {

	private final FormFieldView view;

	ResizeDragHandler(final FormFieldView view) {
		this.view = view;
	}

	@Override
	public void handle(final MouseEvent event) {
		FormFieldView.getContainer(view).setPrefWidth(Math.max(20, FormFieldView.getDragWidth(view) + event.getSceneX()));
		view.setPrefHeight(Math.max(20, FormFieldView.getDragHeight(view) + event.getSceneY()));
		event.consume();
	}
}

/*
 * On a press, stores the preferred size minus the mouse scene position for each axis, so a drag
 * only has to add the new position back. A width of 100 pressed at x 300 stores -200, which the
 * drag handler reads; the press must therefore come first.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * a press on the handle starts a resize: keeps the size less the mouse position
 */
class ResizePressHandler implements EventHandler<MouseEvent> {

	private final FormFieldView view;

	ResizePressHandler(final FormFieldView view) {
		this.view = view;
	}

	@Override
	public void handle(final MouseEvent event) {
		FormFieldView.setDragWidth(view, FormFieldView.getContainer(view).getPrefWidth() - event.getSceneX());
		FormFieldView.setDragHeight(view, view.getPrefHeight() - event.getSceneY());
		event.consume();
	}
}

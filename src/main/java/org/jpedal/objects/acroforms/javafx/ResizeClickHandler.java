/*
 * A click on the resize handle raises its FormFieldView above overlapping siblings. Consuming the
 * event keeps it from reaching handlers further along.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * a click on the handle brings the view in front of the others
 */
class ResizeClickHandler implements EventHandler<MouseEvent> {

	private final FormFieldView view;

	ResizeClickHandler(final FormFieldView view) {
		this.view = view;
	}

	@Override
	public void handle(final MouseEvent event) {
		view.toFront();
		event.consume();
	}
}

/*
 * Watches a view's visibility. When it turns true, the view is resized to the container's
 * preferred width and its own preferred height; hiding the view changes nothing.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * a view that is shown again takes its preferred size
 */
class VisibilityListener implements ChangeListener<Boolean> {

	private final FormFieldView view;

	VisibilityListener(final FormFieldView view) {
		this.view = view;
	}

	@Override
	public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
		if (newValue)
			view.resize(FormFieldView.getContainer(view).getPrefWidth(), view.getPrefHeight());
	}
}

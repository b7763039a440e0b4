/*
 * Moves a component to the end of the pane's child list, where JavaFX draws it last and so above
 * its siblings.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

/**
 * puts a component on top of the renderer's pane (on the JavaFX thread)
 */
class RemoveAndReaddTask implements Runnable {

	private final FxFormRenderer renderer;
	private final Region component;

	RemoveAndReaddTask(final FxFormRenderer renderer, final Region component) {
		this.renderer = renderer;
		this.component = component;
	}

	@Override
	public void run() {
		if (component != null) {
			// Removing first is needed, because adding a node that is already among the children
			// throws IllegalArgumentException. A null component is skipped.
			FxFormRenderer.getPane(renderer).getChildren().remove(component);
			FxFormRenderer.getPane(renderer).getChildren().add(component);
		}
	}
}

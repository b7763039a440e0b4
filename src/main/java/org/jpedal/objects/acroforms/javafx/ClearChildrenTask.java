/*
 * Clears every child from the renderer's pane when run. It is a Runnable so the change can be
 * queued for the JavaFX thread.
 */
package org.jpedal.objects.acroforms.javafx;

/**
 * removes every component from the renderer's pane (on the JavaFX thread)
 */
class ClearChildrenTask implements Runnable {

	private final FxFormRenderer renderer;

	ClearChildrenTask(final FxFormRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void run() {
		FxFormRenderer.getPane(renderer).getChildren().clear();
	}
}

/*
 * Wraps one bounds update as a Runnable so it can be queued for the JavaFX thread. When run, it
 * places the stored component over its page using the renderer's rotation and base offset as they
 * are then, not as they were when the task was built.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

import org.jpedal.objects.raw.FormObject;

/**
 * places a component over its page (on the JavaFX thread)
 */
class ApplyBoundsTask implements Runnable {

	private final FxFormRenderer renderer;
	private final FormObject form;
	private final Object component;

	ApplyBoundsTask(final FxFormRenderer renderer, final FormObject form, final Object component) {
		this.renderer = renderer;
		this.form = form;
		this.component = component;
	}

	@Override
	public void run() {
		// The component must be a Region, or this cast throws ClassCastException.
		FxFormRenderer.applyBoundsTo(renderer, form, FxFormRenderer.getRotation(renderer), (Region) component, true,
				FxFormRenderer.getBaseOffset(renderer), false);
	}
}

/*
 * Button action that closes the stage of a CertificateView. It reaches the stage through the
 * view's static getStage instead of holding the stage itself.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * closes the window of a signature's details
 */
class CloseHandler implements EventHandler<ActionEvent> {

	private final CertificateView view;

	CloseHandler(final CertificateView view) {
		this.view = view;
	}

	@Override
	public void handle(final ActionEvent event) {
		CertificateView.getStage(view).close();
	}
}

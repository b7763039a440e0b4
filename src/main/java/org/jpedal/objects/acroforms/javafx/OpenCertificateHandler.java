/*
 * Button action that passes its CertificateView to the view's static openCertificate, which shows
 * the signature's certificate.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the certificate of a signature
 */
class OpenCertificateHandler implements EventHandler<ActionEvent> {

	private final CertificateView view;

	OpenCertificateHandler(final CertificateView view) {
		this.view = view;
	}

	@Override
	public void handle(final ActionEvent event) {
		CertificateView.openCertificate(view);
	}
}

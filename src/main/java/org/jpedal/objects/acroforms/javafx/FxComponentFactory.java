/*
 * Turns a form object into the JavaFX node that shows it. A signature becomes a button whose
 * action opens a CertificateView window. An object with a parent, or of the note subtype, becomes
 * a FormFieldView, and anything else gets null. The signature window reads its issuer and serial
 * number out of the certificate bytes stored on the signature.
 */
package org.jpedal.objects.acroforms.javafx;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.SignatureObject;

/**
 * makes the JavaFX component of a form object: a note (a popup) shows in a FormFieldView, a
 * signature as a button that opens its details in a CertificateView; other objects get none
 */
public class FxComponentFactory {

	/**
	 * Numbers each FormFieldView as it is made; being static, the numbering runs across all forms
	 * and is never reset.
	 */
	private static int nextId;

	public static Region create(final FormObject form) {
		if (form instanceof SignatureObject) {
			final Button button = new Button(form.getTextStreamValue(FormObject.T));
			button.setOnAction(e -> showSignature((SignatureObject) form));
			return button;
		}
		// An object with a parent takes this branch whatever its subtype. A top-level object needs
		// subtype TEXT; getInt gives -1 when no subtype is stored, which leads to null.
		return form.getParentObject() != null || form.getInt(FormObject.SUBTYPE) == FormObject.TEXT ? new FormFieldView(form, nextId++) : null;
	}

	/** the signature's details in a window of their own; the issuer and serial number come from its certificate */
	static CertificateView showSignature(final SignatureObject signature) {
		final Stage stage = new Stage();
		final CertificateView view = new CertificateView(stage, signature);
		String issuer = "", serial = "";
		final byte[] cert = signature.getByteArray(SignatureObject.CERT);
		if (cert != null) {
			try {
				final X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
				issuer = x509.getIssuerX500Principal().getName();
				serial = x509.getSerialNumber().toString();
			} catch (final CertificateException e) {
				// With no certificate bytes, issuer and serial stay empty. On a parse failure, the
				// issuer field shows the error message and the serial stays empty, so the window
				// still opens.
				issuer = e.getMessage();
			}
		}
		view.fillFields(signature.getTextStreamValue(SignatureObject.NAME), issuer, serial);
		stage.setScene(new Scene(view));
		stage.show();
		return view;
	}
}

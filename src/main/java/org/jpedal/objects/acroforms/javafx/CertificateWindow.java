/*
 * Shows a certificate's fields as read-only text in the stage it is given. display builds one
 * block of "Label: value" lines in a fixed order and sets it as the stage's scene, so each call
 * replaces whatever an earlier call showed.
 */
package org.jpedal.objects.acroforms.javafx;

import java.math.BigInteger;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * a window listing the fields of a certificate
 */
class CertificateWindow {

	private final Stage stage;

	CertificateWindow(final Stage stage) {
		this.stage = stage;
	}

	void display(final String signer, final int version, final String signatureAlgorithm, final String subject,
			final String issuer, final BigInteger serial, final String validFrom, final String validTo, final String publicKeyAlgorithm,
			final String publicKey, final String certificate, final String sha1, final String md5) {
		// The key algorithm follows its label, and the key itself sits on the next line with no
		// label. A null argument prints as "null" through string concatenation.
		final TextArea text = new TextArea("Signer: " + signer + "\nVersion: " + version + "\nSignature algorithm: " + signatureAlgorithm
				+ "\nSubject: " + subject + "\nIssuer: " + issuer + "\nSerial number: " + serial + "\nValid from: " + validFrom
				+ "\nValid to: " + validTo + "\nPublic key: " + publicKeyAlgorithm + "\n" + publicKey + "\nCertificate: " + certificate
				+ "\nSHA-1: " + sha1 + "\nMD5: " + md5);
		text.setEditable(false);
		text.setWrapText(true);
		// The text area fills a 500 by 400 scene. With wrapping on, long values such as the key
		// break across lines instead of scrolling sideways.
		stage.setScene(new Scene(text, 500, 400));
		stage.show();
	}
}

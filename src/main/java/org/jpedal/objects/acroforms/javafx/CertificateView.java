/*
 * Builds a JavaFX pane that summarises a PDF signature, with read-only fields for common name,
 * issuer, date and serial number, plus buttons to open the certificate or close the view. The
 * constructor lays out the controls straight away, and fillFields must be called afterwards to
 * fill them; it reads the date itself from the signature object. showCertificate parses the stored
 * certificate bytes as X.509, derives hex dumps and two digests, and passes them to a new
 * CertificateWindow. openCertificate and getStage give other classes in the package access to that
 * private method and to the stage. Display text and algorithm names come from a table decoded once
 * when the class loads.
 */
package org.jpedal.objects.acroforms.javafx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.jpedal.objects.raw.SignatureObject;
import org.jpedal.utils.DebugLog;

public class CertificateView extends Pane {

	/**
	 * Filled by the static block before any instance exists; the constructor and showCertificate
	 * read it only by fixed index.
	 */
	private static final String[] strings;
	private TextField commonNameField;
	private TextField issuerField;
	private TextField dateField;
	private TextField serialField;
	private final Stage stage;
	private final SignatureObject rawSource;

	//strings are stored xor-ed and decoded once when the class is loaded
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);

	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the output
	 * has the same length as the input; the result is interned.
	 */
	private static String decode(final String value) {

		final char[] chars = value.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
	
	/**
	 * The fields are created here, so fillFields only works on a view that has already been
	 * constructed.
	 */
	public CertificateView(final Stage dialog, final SignatureObject sourceRaw) {

		stage = dialog;
		rawSource = sourceRaw;

		this.buildLayout();
	}
	
	private void buildLayout() {
		
		final Label serialNoDesc = new Label();
		final Label commonNameDesc = new Label();
		final Label issuerNameDesc = new Label();
		final Label dateDesc = new Label();
		final Button openButton = new Button();
		final Button closeButton = new Button();
		
		serialField = new TextField();
		commonNameField = new TextField();
		issuerField = new TextField();
		dateField = new TextField();
		
		serialNoDesc.setText(strings[11]);
		commonNameDesc.setText(strings[10]);
		issuerNameDesc.setText(strings[7]);
		dateDesc.setText(strings[8]);
		closeButton.setText(strings[6]);
		openButton.setText(strings[9]);
		
		serialField.setEditable(false);
		issuerField.setEditable(false);
		dateField.setEditable(false);
		commonNameField.setEditable(false);
		// Only the issuer field gets a wider preferred width.
		issuerField.setPrefWidth(400);

		//if no certificate exists disable the open button to view it
		if(this.rawSource.getByteArray(SignatureObject.CERT) == null)
			openButton.setDisable(true);
		else //listener for opening a certificate
			openButton.setOnAction(new OpenCertificateHandler(this));

		//listener for closing the dialog
		closeButton.setOnAction(new CloseHandler(this));
		
		final VBox primaryPaneLabels = new VBox(20);
		primaryPaneLabels.getChildren().addAll(commonNameDesc, issuerNameDesc, dateDesc, serialNoDesc);
		
		final VBox primaryPaneTxtBoxes = new VBox(8);
		primaryPaneTxtBoxes.getChildren().addAll(commonNameField, issuerField, dateField, serialField);
		primaryPaneTxtBoxes.setPadding(new Insets(3,0,3,0));
		
		// A JavaFX node can have only one parent, so adding serialNoDesc and serialField here
		// moves them out of the two VBoxes they were just added to.
		final HBox serialPane = new HBox();
		serialPane.getChildren().addAll(serialNoDesc,serialField);
		serialField.setAlignment(Pos.BOTTOM_CENTER);
		serialPane.setAlignment(Pos.BOTTOM_CENTER);
		serialPane.setPadding(new Insets(0,0,3,0));
		
		// Both buttons share one StackPane, and their alignments keep them apart: open at the top
		// right, close at the bottom right.
		final StackPane buttons=new StackPane();
		buttons.getChildren().addAll(openButton,closeButton);
		StackPane.setAlignment(closeButton, Pos.BOTTOM_RIGHT);
		StackPane.setAlignment(openButton, Pos.TOP_RIGHT);
		
		final HBox primaryPane = new HBox(3);
		primaryPane.getChildren().addAll(primaryPaneLabels,primaryPaneTxtBoxes, serialPane, buttons);
		
		this.getChildren().add(primaryPane);
	}
	
	/**
	 * The author, issuer and serial are shown exactly as passed in.
	 */
	public void fillFields(final String author, final String issuer, final String serial) {
		
		commonNameField.setText(author);
		issuerField.setText(issuer);
		
		//example format: D:20080806104252+01'00'
		//remove the first two characters
		//the signing date is optional
		final String rawDate = rawSource.getTextStreamValue(SignatureObject.M);
		if (rawDate != null) {
			// The offsets assume the layout D:YYYYMMDDHHmmSS. For D:20080806104252+01'00',
			// deleting the prefix and inserting at 4, 7, 10, 13, 16 and 19 gives 2008/08/06
			// 10:42:52 +01'00'.
			final StringBuilder dateStringBuilder = new StringBuilder(rawDate);
			dateStringBuilder.delete(0, 2);
			
			//make it prettier
			dateStringBuilder.insert(4, '/');
			dateStringBuilder.insert(7, '/');
			
			dateStringBuilder.insert(10, ' ');
			
			dateStringBuilder.insert(13, ':');
			dateStringBuilder.insert(16, ':');
			dateStringBuilder.insert(19, ' ');
			
			dateField.setText(dateStringBuilder.toString());
		}
		serialField.setText(serial);
	}

	/**
	 *
	 * Display a certificate that exists in the PDF
	 */
	private void showCertificate() {

		final Stage dialog = new Stage();
		final CertificateWindow certView = new CertificateWindow(dialog);

		try {
			// The same raw bytes are parsed and digested, so the fingerprints cover the bytes
			// stored in the PDF, not a re-encoding.
			final byte[] encodedCert = rawSource.getByteArray(SignatureObject.CERT);
			final InputStream in = new ByteArrayInputStream(encodedCert);
			final X509Certificate cert = (X509Certificate) CertificateFactory.getInstance(
					strings[4]).generateCertificate(in);
			in.close();

			/**
			 * Get fields for output
			 */
			final DateFormat timeFormat = new SimpleDateFormat(strings[2]);

			final Date expDate = cert.getNotAfter();
			final Date startDate = cert.getNotBefore();

			// The public key's string form can span several lines, so only its first line is kept
			// as the algorithm summary.
			String algorithm = cert.getPublicKey().toString();
			final int lineEnd = algorithm.indexOf('\n');
			if (lineEnd != -1)
				algorithm = algorithm.substring(0, lineEnd);

			final String PEMPublicKey = toHex(cert.getPublicKey().getEncoded());
			final String PEMCertificate = toHex(cert.getEncoded());

			final String SHA1Fingerprint = toHex(digest(encodedCert, strings[1]));
			final String MD5Fingerprint = toHex(digest(encodedCert, strings[5]));

			certView.display(rawSource.getTextStreamValue(SignatureObject.NAME), cert.getVersion(),
					cert.getSigAlgName(), cert.getSubjectX500Principal().toString(), cert.getIssuerX500Principal()
					.toString(), cert.getSerialNumber(), timeFormat
					.format(startDate), timeFormat.format(expDate), algorithm,
					PEMPublicKey, PEMCertificate, SHA1Fingerprint, MD5Fingerprint);

		} catch (final Exception ee) {
			// Any failure, such as a parse error or an unknown digest name, skips the display call
			// and is logged only when debug logging is on.
			if (DebugLog.isEnabled())
				DebugLog.log(strings[3] + ee.getMessage());
		}
	}

	/**
	 *
	 * @return return a hex string of an array of bytes
	 */
	private static String toHex(final byte[] bytes) {

		// Each byte becomes two upper-case hex digits plus a space, for example 0x0A becomes "0A
		// ". When the prefix test matches, substring(6) keeps the last two digits of an
		// eight-digit value.
		final StringBuilder sb = new StringBuilder();
		
		for (final byte byt : bytes) {
			
			String char2hex = Integer.toHexString(byt);
			
			if (char2hex.startsWith(strings[0]))
				char2hex = char2hex.substring(6, char2hex.length());
			else if (char2hex.length() == 1)
				char2hex = '0' + char2hex;
			
			sb.append(char2hex.toUpperCase() + ' ');
		}
		
		return sb.toString();
	}

	/**
	 *
	 * @return the digest (as bytes) for specified string of bytes
	 */
	private static byte[] digest(final byte[] input, final String type)throws NoSuchAlgorithmException {
		
		// A new MessageDigest is created on each call, so no digest state is shared between calls.
		final MessageDigest md = MessageDigest.getInstance(type);
		md.update(input);
		
		return md.digest();
	}

	/**
	 * Shows the certificate of the given view
	 */
	static void openCertificate(final CertificateView instance) {
		// Lets code outside the class trigger the private showCertificate.
		instance.showCertificate();
	}

	/**
	 * @return the stage
	 */
	static Stage getStage(final CertificateView instance) {
		// Exposes the dialog stage given to the constructor.
		return instance.stage;
	}
}

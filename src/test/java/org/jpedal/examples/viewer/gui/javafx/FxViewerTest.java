/*
 * Drives the JavaFX viewer on a three-page PDF prepared in start. Page 1 carries a text note with
 * a popup, page 2 carries a signature field holding a self-signed certificate, and pages 1 and 3
 * contain "apple". The toolkit is started once and kept alive between tests. Every UI access goes
 * through fx, which runs a job on the FX thread and waits up to 20 seconds, and waitFor polls a
 * condition there. The tests cover toolbar state, the popup's placement, the scroll-bar preview,
 * search, signature details, printing to PNG files, and the toolbar's page buttons.
 */
package org.jpedal.examples.viewer.gui.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.security.auth.x500.X500Principal;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.utils.PrintController;
import org.jpedal.objects.acroforms.javafx.FormFieldView;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FxViewerTest {

    @TempDir
    static File dir;

    static File pdf;

    FxViewer v;

    @BeforeAll
    static void start() throws Exception {
        // Platform.startup throws IllegalStateException when the toolkit is already running, so
        // that case is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException e) {
            // already started
        }
        // Keeps the FX platform running after close hides every window, so later tests can still
        // post work to it.
        Platform.setImplicitExit(false);
        pdf = TestPdfs.textPages(new File(dir, "doc.pdf"), "Alpha apple", "Beta", "Gamma apple pie");
        // The generated PDF is reloaded with PDFBox, given annotations and a form, and saved back
        // over the same file.
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            final PDPage page = doc.getPage(0);
            final PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(20, 100, 20, 20));
            note.setContents("Check this");
            note.setTitlePopup("Ann");
            note.setModifiedDate("D:20080806104252+01'00'");
            final PDAnnotationPopup popup = new PDAnnotationPopup();
            popup.setRectangle(new PDRectangle(40, 20, 120, 70));
            popup.setParent(note);
            note.setPopup(popup);
            page.getAnnotations().addAll(Arrays.asList(note, popup));
            final PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            final PDSignatureField field = new PDSignatureField(form);
            field.setPartialName("Sig1");
            final PDSignature sig = new PDSignature();
            sig.setName("Signer");
            sig.getCOSObject().setString(COSName.M, "D:20200102030405Z");
            // The encoded certificate is stored in the signature dictionary as a string; the
            // details window later shows its issuer and serial.
            sig.getCOSObject().setItem(COSName.CERT, new COSString(certificate()));
            field.getCOSObject().setItem(COSName.V, sig);
            field.getWidgets().get(0).setRectangle(new PDRectangle(20, 20, 60, 20));
            // The widget is tied to page 2 and also added to that page's annotation list, which
            // places the signature button on page 2.
            field.getWidgets().get(0).setPage(doc.getPage(1));
            doc.getPage(1).getAnnotations().add(field.getWidgets().get(0));
            form.getFields().add(field);
            doc.save(pdf);
        }
    }

    /** a self-signed certificate (serial 42, issuer CN=Test CA) */
    static byte[] certificate() throws Exception {
        // A fresh RSA key pair is made on each call, and the certificate is signed with its own
        // private key.
        final KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        final KeyPair pair = keys.generateKeyPair();
        final X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(42));
        gen.setIssuerDN(new X500Principal("CN=Test CA"));
        gen.setSubjectDN(new X500Principal("CN=Signer"));
        gen.setNotBefore(new Date(0));
        gen.setNotAfter(new Date(4102444800000L));
        gen.setPublicKey(pair.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        return gen.generate(pair.getPrivate()).getEncoded();
    }

    @AfterEach
    void close() throws Exception {
        fx(() -> {
            // The window list is copied first, because hiding a window removes it from the live
            // list being iterated.
            for (Window w : List.copyOf(Window.getWindows()))
                w.hide();
            return null;
        });
    }

    /**
     * Posts job to the FX thread and blocks the caller until it finishes. Exceptions come back
     * wrapped in ExecutionException, and a job taking more than 20 seconds ends in
     * TimeoutException. Called from the FX thread itself, this would wait on its own thread until
     * the timeout.
     */
    static <T> T fx(Callable<T> job) throws Exception {
        final FutureTask<T> task = new FutureTask<>(job);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 200 times at 50 ms, evaluating the condition on the FX thread each time,
        // then asserts it once more.
        for (int i = 0; i < 200 && !fx(condition::getAsBoolean); i++)
            Thread.sleep(50);
        assertTrue(fx(condition::getAsBoolean));
    }

    boolean enabled(int id) {
        return !((Button) v.toolBar.getButton(id)).isDisabled();
    }

    void click(int id) throws Exception {
        fx(() -> { ((Button) v.toolBar.getButton(id)).fire(); return null; });
    }

    @Test
    void viewerWindow() throws Exception {
        fx(() -> {
            v = new FxViewer();
            // The viewer is built, shown and given the file inside one FX job, so the labels read
            // below already reflect page 1.
            v.start(new Stage());
            v.open(pdf.getPath());
            return null;
        });
        // toolbar and page labels
        assertEquals("1", fx(v.pageField::getText));
        assertEquals("/ 3", fx(v.pageCount::getText));
        // On page 1, 52 is disabled. After 53 moves one page on and 55 moves to page 3, 50 becomes
        // enabled and 54 disabled.
        assertTrue(fx(() -> !enabled(52) && enabled(53) && enabled(55) && enabled(FxViewer.SEARCH)));
        click(53);
        assertEquals("2", fx(v.pageField::getText));
        assertTrue(fx(() -> enabled(52) && enabled(53)));
        click(55);
        assertEquals(3, v.getPage());
        assertTrue(fx(() -> enabled(50) && !enabled(54)));
        // Setting the text to 1 and firing an ActionEvent returns to the first page, as pressing
        // Enter would.
        fx(() -> { v.pageField.setText("1"); v.pageField.fireEvent(new javafx.event.ActionEvent()); return null; });
        assertEquals(1, v.getPage());

        // the note's popup on page 1, placed at the popup's rectangle (top at 200 - 90 from the page top)
        final FormFieldView note = fx(() -> (FormFieldView) v.formsPane.getChildren().get(0));
        // The first child of the forms pane is the popup view. Its first two labels hold the
        // note's title and its modified date, reformatted for display.
        assertEquals(Arrays.asList("Ann", "06/08/2008 10:42:52"), fx(() -> Arrays.asList(((Label) note.lookup(".label")).getText(),
                ((Label) note.lookupAll(".label").toArray()[1]).getText())));
        assertEquals("Check this", fx(() -> ((TextArea) note.lookup(".text-area")).getText()));
        // Measured from the page node: x matches the popup's left edge, 40. Its top is 20 + 70 =
        // 90 points above the bottom, which on a 200-high page is 110 from the top. The tolerance
        // of 1 allows for rounding.
        final Point2D at = fx(() -> note.localToScene(0, 0).subtract(v.decoder.localToScene(0, 0)));
        assertEquals(40, at.getX(), 1);
        assertEquals(110, at.getY(), 1);

        // scroll bar: a drag shows the preview of the page under the thumb, the release goes there
        final Robot robot = fx(Robot::new);
        final Bounds thumb = fx(() -> v.pageScroll.lookup(".thumb").localToScreen(v.pageScroll.lookup(".thumb").getBoundsInLocal()));
        final Bounds track = fx(() -> v.pageScroll.localToScreen(v.pageScroll.getBoundsInLocal()));
        fx(() -> { robot.mouseMove(thumb.getCenterX(), thumb.getCenterY()); robot.mousePress(MouseButton.PRIMARY); return null; });
        for (int i = 1; i <= 10; i++) {
            // Ten steps move the pointer from the thumb centre to the bottom of the track, step i
            // covering i tenths of the distance. The short pause lets each move be handled as part
            // of the drag.
            final double y = thumb.getCenterY() + (track.getMaxY() - thumb.getCenterY()) * i / 10;
            fx(() -> { robot.mouseMove(thumb.getCenterX(), y); return null; });
            Thread.sleep(30);
        }
        waitFor(() -> v.preview.isVisible());
        // While dragging, the preview shows the page under the thumb (page 3 at the bottom), but
        // the current page stays 1 until release.
        assertEquals(3, v.getPreviewPage());
        assertEquals(1, v.getPage());
        fx(() -> { robot.mouseRelease(MouseButton.PRIMARY); return null; });
        waitFor(() -> v.getPage() == 3 && !v.preview.isVisible());

        // search a word and pick a result
        click(FxViewer.SEARCH);
        assertTrue(fx(v.searchPanel::isVisible));
        fx(() -> { v.searchPanel.searchField.setText("apple"); v.searchPanel.searchButton.fire(); return null; });
        // The search runs in the background, so the test waits both for two results and for the
        // searching flag to clear.
        waitFor(() -> v.searchPanel.resultsList.getItems().size() == 2 && !v.searchPanel.isSearching);
        assertEquals(Arrays.asList("Page 1: apple", "Page 3: apple"), fx(() -> List.copyOf(v.searchPanel.resultsList.getItems())));
        // The status label updates separately, so it is polled until it shows the count.
        waitFor(() -> v.searchPanel.statusLabel.getText().contains("2"));
        fx(() -> { v.searchPanel.resultsList.getSelectionModel().select(0); return null; });
        // Selecting the first result goes to page 1 and highlights its single match there.
        waitFor(() -> v.getPage() == 1 && v.decoder.getHighlights().getHighlights(1).size() == 1);
        assertEquals("1", fx(v.pageField::getText));

        // the signature on page 2 opens its details
        click(53);
        // After moving to page 2, the first child of the forms pane is the signature button,
        // labelled with the field's partial name.
        final Button signature = fx(() -> (Button) v.formsPane.getChildren().get(0));
        assertEquals("Sig1", fx(signature::getText));
        fx(() -> { signature.fire(); return null; });
        // The details window is found among all open windows by the CertificateView at the root of
        // its scene.
        final Window details = fx(() -> Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof org.jpedal.objects.acroforms.javafx.CertificateView).findFirst().get());
        // Expected fields, in order: the signer name, the issuer, the signing time formatted from
        // the M entry, and the serial number.
        assertEquals(Arrays.asList("Signer", "CN=Test CA", "2020/01/02 03:04:05 Z", "42"), fx(() -> details.getScene().getRoot().lookupAll(".text-field").stream()
                .map(f -> ((TextField) f).getText()).collect(java.util.stream.Collectors.toList())));
        fx(() -> { details.hide(); return null; });

        // print the odd pages of 1 to 3 on the PNG printer: pages 1 and 3, and no message after
        final File out = new File(dir, "printed");
        // PNG output goes to this folder. The listing below is sorted because File.list gives no
        // defined order.
        System.setProperty("printer.output.dir", out.getPath());
        click(FxViewer.PRINT);
        waitFor(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane));
        fx(() -> {
            final DialogPane pane = (DialogPane) Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof DialogPane).findFirst().get()
                    .getScene().getRoot();
            // The tenth child of the dialog grid is a choice box. Its second entry is chosen
            // before OK, and two files, page1.png and page2.png, are expected.
            final GridPane grid = (GridPane) pane.getContent();
            ((ChoiceBox<?>) grid.getChildren().get(9)).getSelectionModel().select(1);
            ((Button) pane.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        waitFor(() -> !PrintController.isPrinting());
        assertEquals(Arrays.asList("page1.png", "page2.png"), Arrays.asList(out.list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // After a short pause, only the main stage may still be open, so printing must leave no
        // message window behind.
        Thread.sleep(300);
        assertEquals(1, (long) fx(() -> Window.getWindows().size()));
    }

    @Test
    void searchTypesAndPageButtons() throws Exception {
        // Built on the FX thread but never shown. Only the decoder opens the file, so searchPage
        // can run directly on page 3.
        final SearchPanel panel = fx(() -> {
            final FxViewer viewer = new FxViewer();
            viewer.decoder.openPdfFile(pdf.getPath());
            return viewer.searchPanel;
        });
        // Each row holds the term, the search-type flags and the expected number of matches on
        // page 3, whose text is "Gamma apple pie". For example, "gamma|pie" with 0x20 expects two
        // matches.
        final Object[][] cases = { { "apple", 0, 1 }, { "APPLE", 0x1, 0 }, { "app", 0, 1 }, { "app", 0x2, 0 }, { "a.ple", 0, 0 },
                { "a.ple", 0x20, 1 }, { "gamma|pie", 0x20, 2 } };
        for (Object[] c : cases) {
            // Each case overwrites the panel's term and flags directly, then calls searchPage from
            // the test thread.
            panel.searchTerms = new String[] { (String) c[0] };
            panel.searchTypes = (Integer) c[1];
            assertEquals(c[2], SearchPanel.searchPage(panel, 3).size(), c[0] + " " + c[1]);
        }
        // each word: the results in reading order
        panel.searchTerms = new String[] { "pie", "Gamma" };
        panel.searchTypes = 0;
        // With two terms, the results come back in the order the words stand on the page, not the
        // order given; element 0 of each hit is the matched text.
        assertEquals(Arrays.asList("Gamma", "pie"), SearchPanel.searchPage(panel, 3).stream().map(h -> h[0]).collect(java.util.stream.Collectors.toList()));

        // the resource table loads (its strings are empty)
        assertEquals(null, FxResources.getImage(1));

        // the page buttons for several files all follow the new state, the last page button too
        final FxToolBarView bar = fx(() -> {
            // A fresh toolbar with its buttons created. Enabling the page buttons must enable 58
            // to 61 alike, leaving none disabled.
            final FxToolBarView b = new FxToolBarView();
            b.createButtons(true);
            b.setPageButtonsEnabled(true);
            return b;
        });
        assertEquals(Arrays.asList(false, false, false, false), fx(() -> Arrays.asList(((Button) bar.getButton(58)).isDisabled(),
                ((Button) bar.getButton(59)).isDisabled(), ((Button) bar.getButton(60)).isDisabled(), ((Button) bar.getButton(61)).isDisabled())));
    }

    /** previous, next, print and open buttons keep their own handlers when added */
    @Test
    void addedButtonsRunTheirOwnHandlers() throws Exception {
        final List<Integer> run = new java.util.ArrayList<>();
        // Firing these four added buttons records 52, 53, 1 and 29. So 58 and 59 hand their
        // handlers 52 and 53, 57 hands over 1, and 29 passes through unchanged.
        final int[] modes = { 58, 59, 57, 29 };
        fx(() -> {
            final FxViewer viewer = new FxViewer();
            final FxToolBarView bar = new FxToolBarView();
            bar.createButtons(true);
            // Each handler only records the id it receives, so the list shows which id each button
            // passes.
            for (int mode : modes)
                bar.addButton(0, "", mode + ".png", mode, (id, args) -> run.add(id), viewer, viewer, null, null);
            bar.setPageButtonsEnabled(true);
            for (int mode : modes)
                ((Button) bar.getButton(mode)).fire();
            return null;
        });
        // The recorded order follows the firing order of modes.
        assertEquals(Arrays.asList(52, 53, 1, 29), run);
    }
}

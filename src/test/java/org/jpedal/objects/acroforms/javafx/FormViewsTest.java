/*
 * Builds note and signature views on the JavaFX thread and checks what they show: the note's
 * author and formatted date, its text, its resize handle and its colour style; the certificate
 * fields and button; and the certificate window. fx() runs each step on the FX thread and waits
 * for its result. texts() reads the labels or text fields matching a style class. mouse() fires a
 * primary-button mouse event at a node.
 */
package org.jpedal.objects.acroforms.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.SignatureObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FormViewsTest {

    @BeforeAll
    static void start() {
        // startup throws IllegalStateException once the toolkit runs, so a second test class in
        // the same JVM just reuses it; setImplicitExit(false) keeps it alive after windows close.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException e) {
            // already started
        }
        Platform.setImplicitExit(false);
    }

    /**
     * JavaFX nodes must be made and read on the FX thread, so every step goes through here; get
     * waits at most 20 seconds and rethrows a failure of the job wrapped in an ExecutionException.
     */
    static <T> T fx(Callable<T> job) throws Exception {
        final FutureTask<T> task = new FutureTask<>(job);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    static List<String> texts(Node root, String style) {
        // any matched node that is not a Label is cast to TextField, so the style given must only
        // match those two kinds.
        return root.lookupAll(style).stream().map(n -> n instanceof Label ? ((Label) n).getText() : ((TextField) n).getText())
                .collect(Collectors.toList());
    }

    static void mouse(Node node, javafx.event.EventType<MouseEvent> type, double x, double y) {
        // screen coordinates equal scene coordinates, one click, no modifier keys, only the
        // primary button down, not synthesized, no popup trigger, still since press, no pick
        // result; only x and y matter to the tests.
        Event.fireEvent(node, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false,
                false, false, true, null));
    }

    @Test
    void noteView() throws Exception {
        final FormObject note = new FormObject(1, new Rectangle(0, 0, 20, 20));
        note.setValue(FormObject.T, "Ann");
        // a PDF date string; the view below shows it as "06/08/2008 10:42:52", day first, without
        // the offset.
        note.setValue(FormObject.M, "D:20080806104252+01'00'");
        note.setValue(FormObject.CONTENTS, "Check this");
        final FormObject popup = new FormObject(1, new Rectangle(0, 0, 100, 80));
        // the popup shows its parent note's author, date and text, while the red colour is set on
        // the popup itself.
        popup.setParentObject(note);
        popup.setValue(FormObject.C, new float[] { 1, 0, 0 });
        final FormFieldView view = fx(() -> new FormFieldView(popup, 0));
        // the labels are the author, then the date.
        assertEquals(Arrays.asList("Ann", "06/08/2008 10:42:52"), fx(() -> texts(view, ".label")));
        assertEquals("Check this", fx(() -> ((TextArea) view.lookup(".text-area")).getText()));

        // a note without a popup shows its own name and text, without a date
        final FormFieldView own = fx(() -> new FormFieldView(note, 1));
        assertEquals(Arrays.asList("Ann", ""), fx(() -> texts(own, ".label")));

        // dragging the handle resizes the view by the distance moved
        fx(() -> {
            view.setPrefHeight(80);
            // the resize handle is the container's first child.
            final Node handle = FormFieldView.getContainer(view).getChildren().get(0);
            // a press at (100, 100) then a drag to (150, 130) moves the pointer by 50 across and
            // 30 down.
            mouse(handle, MouseEvent.MOUSE_PRESSED, 100, 100);
            mouse(handle, MouseEvent.MOUSE_DRAGGED, 150, 130);
            return null;
        });
        // 250 is 50 more than the container's width before the drag.
        assertEquals(250, fx(() -> FormFieldView.getContainer(view).getPrefWidth()), 0.01);
        // the height set above, 80, grows by the 30 moved down.
        assertEquals(110, fx(view::getPrefHeight), 0.01);
    }

    /** a grayscale colour is drawn as the same grey in red, green and blue; an empty one as no colour */
    @Test
    void noteColours() throws Exception {
        final List<String> styles = new java.util.ArrayList<>();
        // a one-part grey, the same grey as red, green and blue, an empty array, and no colour at
        // all.
        for (float[] colour : new float[][] { { 0.5f }, { 0.5f, 0.5f, 0.5f }, {}, null }) {
            final FormObject note = new FormObject(1, new Rectangle(0, 0, 20, 20));
            note.setValue(FormObject.C, colour);
            styles.add(fx(() -> FormFieldView.getContainer(new FormFieldView(note, 0)).getStyle()));
        }
        // one grey component gives the same style as three equal components.
        assertEquals(styles.get(1), styles.get(0));
        // an empty array styles the container as no colour does.
        assertEquals(styles.get(3), styles.get(2));
    }

    @Test
    void certificateViews() throws Exception {
        // signed has certificate bytes and a date; unsigned has a date but no certificate.
        final SignatureObject signed = new SignatureObject(1, new Rectangle(0, 0, 60, 20)), unsigned = new SignatureObject(1, new Rectangle());
        signed.setValue(SignatureObject.CERT, new byte[] { 1, 2, 3 });
        signed.setValue(FormObject.M, "D:20200102030405Z");
        unsigned.setValue(FormObject.M, "D:20210102030405Z");
        final CertificateView first = fx(() -> new CertificateView(new Stage(), signed));
        final CertificateView second = fx(() -> new CertificateView(new Stage(), unsigned));
        // only the first view is filled in; the second keeps empty fields although its object
        // carries a date.
        fx(() -> { first.fillFields("Signer", "CN=Test CA", "42"); return null; });
        // each view shows its own signature: the second, made later, keeps its fields empty
        assertEquals(Arrays.asList("Signer", "CN=Test CA", "2020/01/02 03:04:05 Z", "42"), fx(() -> texts(first, ".text-field")));
        // the first view's date "D:20200102030405Z" showed as "2020/01/02 03:04:05 Z", year first,
        // unlike the note's day-first date.
        assertEquals(Arrays.asList("", "", "", ""), fx(() -> texts(second, ".text-field")));
        // a signature without a signing date fills the other fields
        final CertificateView undated = fx(() -> new CertificateView(new Stage(), new SignatureObject(1, new Rectangle())));
        fx(() -> { undated.fillFields("Signer", "CN=Test CA", "42"); return null; });
        // the date field stays empty and the other three hold what fillFields was given.
        assertEquals(Arrays.asList("Signer", "CN=Test CA", "", "42"), fx(() -> texts(undated, ".text-field")));
        // only a signature with a certificate can open it
        assertEquals(Arrays.asList(false, true), fx(() -> Arrays.asList(((Button) first.lookupAll(".button").toArray()[0]).isDisabled(),
                ((Button) second.lookupAll(".button").toArray()[0]).isDisabled())));

        // the certificate window lists what it is given
        final Stage stage = fx(Stage::new);
        fx(() -> {
            // display is given the fields to list; the check below looks only at the serial number
            // line.
            new CertificateWindow(stage).display("Signer", 3, "SHA256withRSA", "CN=Signer", "CN=Test CA", BigInteger.valueOf(42), "a", "b",
                    "RSA", "01", "02", "03", "04");
            return null;
        });
        // display shows the stage it was given.
        assertTrue(fx(stage::isShowing));
        assertTrue(fx(() -> ((TextArea) stage.getScene().getRoot()).getText().contains("Serial number: 42")));
        fx(() -> { stage.hide(); return null; });
        assertFalse(fx(stage::isShowing));
    }
}

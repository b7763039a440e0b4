/*
 * Prints through PrintController with a print dialog built and filled in on the JavaFX thread. It
 * counts the page images the printer writes into a directory named by the system property
 * printer.output.dir. print() gives the dialog's range, copies and reverse answers, and lets
 * startPrint use that dialog through a ViewerContext that also records messages. It waits up to
 * ten seconds for printing to end and returns the sorted file names. The test checks that one
 * printer is found, that range times copies sets the number of pages written, and that a range
 * outside the document writes nothing and reports one message.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.jpedal.DecoderFX;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.popups.PrintMarginsDialog;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsDialog;
import org.jpedal.gui.ViewerContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintControllerTest {

    @TempDir
    static File dir;

    @BeforeAll
    static void start() {
        // startup throws IllegalStateException when the JavaFX toolkit is already running, for
        // instance started by another test class in the same JVM, so that case is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException e) {
            // already started
        }
        // without this the toolkit would exit once its last window closes, and later runLater
        // calls would never run.
        Platform.setImplicitExit(false);
    }

    /**
     * JUnit makes a new test instance per test method by default, so the list starts empty for
     * each test and gathers messages across its print calls.
     */
    final List<String> messages = new ArrayList<>();

    /**
     * prints through the controller as the viewer does, with the dialog's answers (rows: 2 from, 3 to,
     * 5 copies, 9 reverse) given and OK pressed; the pages written, sorted
     */
    @SuppressWarnings("unchecked")
    List<String> print(File pdf, String from, String to, int copies, boolean reverse) throws Exception {
        // the name joins the arguments, so each distinct call writes to its own directory and
        // never counts files from an earlier call, for example "2", "3", 2, true gives out232true.
        final File out = new File(dir, "out" + from + to + copies + reverse);
        // set before startPrint so the printer writes into out.
        System.setProperty("printer.output.dir", out.getPath());
        // the dialog is a JavaFX control, so it is made on the FX thread; get below waits at most
        // 20 seconds for it.
        final FutureTask<PrintSettingsDialog> dialog = new FutureTask<>(() -> {
            // ask always returns true, standing for OK pressed without the dialog being shown.
            final PrintMarginsDialog d = new PrintMarginsDialog(PrintController.findPrinters(null), null, 3) {
                @Override
                public boolean ask() {
                    return true;
                }
            };
            // each grid row holds two children, label then control, so row r's control sits at
            // index 2r+1: rows 2, 3, 5 and 9 give 5, 7, 11 and 19; a control added before them
            // shifts these indexes.
            final GridPane grid = (GridPane) d.getDialogPane().getContent();
            ((TextField) grid.getChildren().get(5)).setText(from);
            ((TextField) grid.getChildren().get(7)).setText(to);
            ((Spinner<Integer>) grid.getChildren().get(11)).getValueFactory().setValue(copies);
            ((CheckBox) grid.getChildren().get(19)).setSelected(reverse);
            return d;
        });
        Platform.runLater(dialog);
        final PrintSettingsDialog settings = dialog.get(20, TimeUnit.SECONDS);
        final DecoderFX decoder = new DecoderFX();
        decoder.openPdfFile(pdf.getPath());
        // the context hands back the prepared dialog instead of making one, and records messages
        // instead of showing them.
        new PrintController().startPrint(decoder, new ViewerContext() {
            @Override
            public PrintSettingsDialog createPrintDialog(String[] printers, String defaultPrinter) {
                return settings;
            }

            @Override
            public void showMessageDialog(String message) {
                messages.add(message);
            }
        }, null, null);
        // polls every 50 ms at most 200 times, ten seconds in all; after that the directory is
        // read as it stands.
        for (int i = 0; i < 200 && PrintController.isPrinting(); i++)
            Thread.sleep(50);
        final String[] pages = out.list();
        // list returns null when the directory was never made, that is when nothing printed; this
        // becomes an empty list.
        if (pages == null)
            return new ArrayList<>();
        // names sort as strings, so "page10.png" would come before "page2.png"; the expected lists
        // stay under ten pages.
        Arrays.sort(pages);
        return Arrays.asList(pages);
    }

    @Test
    void copiesOrderAndRange() throws Exception {
        // only one printer is found, so the print runs below all go to it.
        assertEquals(Arrays.asList("PNG Printer"), Arrays.asList(PrintController.findPrinters(null)));
        // three pages, so pages 2 to 3 are two pages, and two copies of them write four files; the
        // reverse order does not show in the file names.
        final File pdf = TestPdfs.textPages(new File(dir, "p.pdf"), "one", "two", "three");
        // pages 2 to 3, twice, in reverse order: four pages, and no message
        assertEquals(Arrays.asList("page1.png", "page2.png", "page3.png", "page4.png"), print(pdf, "2", "3", 2, true));
        assertTrue(messages.isEmpty(), messages.toString());
        // a range outside the document prints nothing and says so
        assertEquals(Arrays.asList(), print(pdf, "3", "4", 1, false));
        // the list was still empty after the first print, so this one message comes from the range
        // 3 to 4, which runs past the three-page document.
        assertEquals(1, messages.size());
    }
}

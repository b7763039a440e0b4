/*
 * Builds a JavaFX dialog whose grid holds one labelled row per print setting, fills the rows with
 * defaults from the printer list and page count, and hands the answers back through plain getters.
 * A caller on another thread calls ask, which shows the dialog on the JavaFX thread and blocks
 * until it closes. The getters then read the controls' current values. A subclass adds rows with
 * addRow once this constructor has run.
 */
package org.jpedal.examples.viewer.gui.popups;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.print.Paper;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * the JavaFX print dialog: printer, paper, page range, all/odd/even pages, copies, page scaling,
 * page size, rotation and order
 */
public class PrintSettingsDialog extends Dialog<ButtonType> {

    final ComboBox<String> printerBox = new ComboBox<>();

    final ComboBox<Paper> paperBox = new ComboBox<>();

    final TextField fromField = new TextField("1"), toField = new TextField();

    /** all pages (8), odd pages (16), even pages (32) */
    final ChoiceBox<String> pagesBox = new ChoiceBox<>();

    /** none (0), fit to the printable area (1), shrink to it (2) */
    final ChoiceBox<String> scalingBox = new ChoiceBox<>();

    /**
     * The spinner allows only 1 to 99 copies and starts at 1.
     */
    final Spinner<Integer> copiesBox = new Spinner<>(1, 99, 1);

    final CheckBox pdfSizeBox = new CheckBox("Use the PDF page size"), rotateBox = new CheckBox("Auto rotate and centre"),
            reverseBox = new CheckBox("Reverse order");

    private final GridPane grid = new GridPane();

    public PrintSettingsDialog(String[] printers, String defaultPrinter, int pageCount) {
        setTitle("Print");
        printerBox.getItems().addAll(printers);
        // The default printer is kept when it is in the list or the list is empty, which avoids
        // indexing an empty array; otherwise the first printer wins. For example, printers {"A",
        // "B"} with default "C" selects "A".
        printerBox.setValue(Arrays.asList(printers).contains(defaultPrinter) || printers.length == 0 ? defaultPrinter : printers[0]);
        paperBox.getItems().addAll(Paper.A4, Paper.NA_LETTER, Paper.LEGAL, Paper.A3, Paper.A5);
        paperBox.setValue(Paper.A4);
        // The range starts as 1 to pageCount, so the whole document is selected unless the user
        // changes it.
        toField.setText(String.valueOf(pageCount));
        pagesBox.getItems().addAll("All pages", "Odd pages", "Even pages");
        // Index 0 gives mode 8 through getOddEvenMode.
        pagesBox.getSelectionModel().select(0);
        scalingBox.getItems().addAll("None", "Fit", "Shrink");
        // Fit, index 1, is the preselected scaling.
        scalingBox.getSelectionModel().select(1);
        addRow("Printer", printerBox);
        addRow("Paper", paperBox);
        addRow("From page", fromField);
        addRow("To page", toField);
        addRow("Pages", pagesBox);
        addRow("Copies", copiesBox);
        addRow("Scaling", scalingBox);
        addRow("", pdfSizeBox);
        addRow("", rotateBox);
        addRow("", reverseBox);
        getDialogPane().setContent(grid);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    }

    protected void addRow(String label, Node control) {
        // getRowCount gives the next free row, so rows appear in the order addRow is called,
        // including rows a subclass adds after this constructor.
        grid.addRow(grid.getRowCount(), new Label(label), control);
    }

    /** shows the dialog on the JavaFX thread and waits for it (from another thread): true for OK */
    public boolean ask() throws Exception {
        // showAndWait has to run on the JavaFX application thread. Wrapping it in a FutureTask
        // lets the calling thread block on get() until that thread has run it, so ask must be
        // called from another thread.
        final FutureTask<Optional<ButtonType>> answer = new FutureTask<>(this::showAndWait);
        Platform.runLater(answer);
        // Closing the dialog without pressing a button gives an empty Optional, which counts as
        // CANCEL.
        return answer.get().orElse(ButtonType.CANCEL) == ButtonType.OK;
    }

    public String getPrinter() {
        return printerBox.getValue();
    }

    public Paper getSelectedPaper() {
        return paperBox.getValue();
    }

    public int getFirstPage() {
        // Text that is not a number makes Integer.parseInt throw NumberFormatException; this
        // getter checks no range, so the caller must.
        return Integer.parseInt(fromField.getText().trim());
    }

    public int getLastPage() {
        return Integer.parseInt(toField.getText().trim());
    }

    public int getOddEvenMode() {
        // Shifting 8 left by the selected index turns All, Odd and Even (0, 1, 2) into 8, 16 and
        // 32; for example, Odd pages gives 8 << 1 = 16.
        return 8 << pagesBox.getSelectionModel().getSelectedIndex();
    }

    public int getCopies() {
        return copiesBox.getValue();
    }

    public int getPageScaling() {
        // The selected index is itself the scaling code: 0 none, 1 fit, 2 shrink.
        return scalingBox.getSelectionModel().getSelectedIndex();
    }

    public boolean usePdfPageSize() {
        return pdfSizeBox.isSelected();
    }

    public boolean isAutoRotateAndCenter() {
        return rotateBox.isSelected();
    }

    public boolean isReversePrint() {
        return reverseBox.isSelected();
    }
}

/*
 * Adds four margin text fields to the print settings dialog as extra rows below the base rows, and
 * reads them back as floats in the same order.
 */
package org.jpedal.examples.viewer.gui.popups;

import javafx.scene.control.TextField;

/**
 * the JavaFX print dialog with the page margins (in points)
 */
public class PrintMarginsDialog extends PrintSettingsDialog {

    /**
     * Each field starts at 36 points, half an inch at 72 points per inch; the array index follows
     * left, right, top, bottom.
     */
    final TextField[] marginFields = { new TextField("36"), new TextField("36"), new TextField("36"), new TextField("36") };

    public PrintMarginsDialog(String[] printers, String defaultPrinter, int pageCount) {
        super(printers, defaultPrinter, pageCount);
        final String[] names = { "Left margin", "Right margin", "Top margin", "Bottom margin" };
        for (int i = 0; i < names.length; i++)
            addRow(names[i], marginFields[i]);
    }

    /** left, right, top, bottom */
    public float[] getMargins() {
        final float[] margins = new float[marginFields.length];
        // Text that is not a number after trimming makes Float.parseFloat throw
        // NumberFormatException, so the caller gets no array at all.
        for (int i = 0; i < margins.length; i++)
            margins[i] = Float.parseFloat(marginFields[i].getText().trim());
        return margins;
    }
}

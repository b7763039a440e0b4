/*
 * Runs one print job off the JavaFX thread. It blocks on the settings dialog and records a cancel
 * in the controller. It then opens its own decoder on the file, checks the page range, and hands
 * the range, odd/even mode and printer to the controller before printing. Every path, including
 * cancel and errors, ends in the finally block, so the decoder is closed and
 * PrintController.finishJob is called once per run.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.DecoderFX;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsDialog;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerContext;

/**
 * a JavaFX print job, on its own thread: asks for the settings, then prints the chosen pages of
 * the file through the chosen printer; a failure is shown as a message
 */
public class PrintThread extends Thread {

    private final PrintController controller;

    private final String fileName;

    private final ViewerContext context;

    public PrintThread(PrintController controller, String fileName, ViewerContext context) {
        this.controller = controller;
        this.fileName = fileName;
        this.context = context;
    }

    @Override
    public void run() {
        final PrintSettingsDialog dialog = PrintController.getPrintDialog(controller);
        // A separate DecoderFX means printing reads the file on its own, apart from any decoder on
        // screen.
        final DecoderFX pages = new DecoderFX();
        try {
            // ask blocks this thread until the dialog closes, which is why run must not execute on
            // the JavaFX thread.
            PrintController.setAborted(controller, !dialog.ask());
            if (PrintController.isAborted(controller))
                return;
            pages.openPdfFile(fileName);
            final int first = dialog.getFirstPage(), last = dialog.getLastPage();
            // In a 10-page file, From 3 To 12 fails here, as do From 0 and From 5 To 4; the
            // message names the rejected range.
            if (first < 1 || last > pages.getPageCount() || first > last)
                throw new PdfException("No pages " + first + " to " + last);
            PrintController.setStartPage(controller, first);
            PrintController.setEndPage(controller, last);
            PrintController.setOddEvenMode(controller, dialog.getOddEvenMode());
            PrintController.callSelectPrinter(controller, dialog.getPrinter());
            PrintController.callPrintPages(controller, pages, context, first);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the dialog call itself
            // never gets null.
            context.showMessageDialog(String.valueOf(e.getMessage()));
        } finally {
            pages.closePdfFile();
            PrintController.finishJob();
        }
    }
}

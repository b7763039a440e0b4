/*
 * Starts each background job as a BackgroundWorker built with this host, and returns it already
 * running. Through the static accessors and the handle* methods, the workers reach the window, the
 * decoder and the print task. Printing goes through PrintTask.startPrintTask, and print-mode
 * changes go straight to the decoder.
 */
package org.jpedal.examples.viewer.utils;

import java.awt.Component;

import javax.swing.ProgressMonitor;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.SwingGui;
import org.jpedal.utils.BackgroundWorker;

/**
 * runs the viewer's background jobs (saving pages as images, print actions and print modes)
 * against its window and decoder
 */
public class ViewerHost {

    private final SwingGui gui;

    private final PdfDecoder decoder;

    private final PrintTask printTask;

    public ViewerHost(SwingGui gui, PdfDecoder decoder, PrintTask printTask) {
        this.gui = gui;
        this.decoder = decoder;
        this.printTask = printTask;
    }

    static SwingGui getGui(ViewerHost host) {
        return host.gui;
    }

    static PdfDecoder getDecoder(ViewerHost host) {
        return host.decoder;
    }

    /** writes pages start to end as outputName + page + '.' + format, scaled by scaling percent */
    public BackgroundWorker saveImages(int start, int end, int scaling, String outputName, String format) {
        // The monitor runs from start to end + 1, for example 3 to 6 for pages 3 to 5.
        final ProgressMonitor pm = new ProgressMonitor((Component) gui.getFrame(), outputName, null, start, end + 1);
        return run(new PageImageWriter(this, start, end, pm, scaling, outputName, format));
    }

    /** actions 2 and 4 print the page, 32 the whole document, on the named printer */
    public BackgroundWorker print(int action, int page, int specialPush, String printer, String imageLocation) {
        return run(new PrintActionTask(this, action, page, specialPush, printer, imageLocation));
    }

    /** action 1 switches the decoder's print mode on, 2 off, 3 sets page mode specialPush */
    public BackgroundWorker setPrintMode(int action, int page, int specialPush, String menuItem, boolean query) {
        return run(new PrintModeTask(this, action, page, specialPush, menuItem, query));
    }

    /**
     * start() is called before the worker is returned, so the caller always gets a job that is
     * already running.
     */
    private static BackgroundWorker run(BackgroundWorker worker) {
        worker.start();
        return worker;
    }

    static void handlePrint(ViewerHost host, int page, int specialPush, String printer, String imageLocation, boolean asImage) {
        // The page number becomes a one-page range string, such as "7", for startPrintTask.
        host.printTask.startPrintTask(host.decoder, host.gui, String.valueOf(page), printer);
    }

    static void handleSimplePrint(ViewerHost host, int page, int specialPush, String printer, String imageLocation) {
        // A null range asks for the whole document.
        host.printTask.startPrintTask(host.decoder, host.gui, null, printer);
    }

    static void handleModeOn(ViewerHost host, int page, int specialPush, String menuItem, boolean query) {
        host.decoder.setPrinting(true);
    }

    static void handleModeOff(ViewerHost host, int page, int specialPush, String menuItem, boolean query) {
        host.decoder.setPrinting(false);
    }

    static void handleModeChange(ViewerHost host, int page, int specialPush, String menuItem, boolean query) {
        // specialPush is passed straight through as the page mode.
        host.decoder.setPageMode(specialPush);
    }
}

/*
 * Prints through the Java Print Service on its own thread while a Swing Timer polls progress every
 * 200 ms. It works out the page range and sets a progress monitor and timer on the shared
 * PrintTask. It then prints the document as a Pageable limited by PageRanges. The finally block
 * stops the timer and closes the monitor, and lowers the print count unless the task was
 * cancelled.
 */
package org.jpedal.examples.viewer.utils;

import java.awt.Component;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

import org.jpedal.Decoder;
import org.jpedal.PdfDecoder;
import org.jpedal.gui.ViewerContext;
import org.jpedal.utils.PdfPageable;

/**
 * prints the pages ("n", "n-m", or null for all) on the named printer, showing progress
 */
class PrintWorker extends Thread {

    final PrintTask task;

    final Decoder decoder;

    final ViewerContext gui;

    final String pages, printer;

    private volatile int page;

    PrintWorker(PrintTask task, Decoder decoder, ViewerContext gui, String pages, String printer) {
        this.task = task;
        this.decoder = decoder;
        this.gui = gui;
        this.pages = pages;
        this.printer = printer;
    }

    @Override
    public void run() {
        // Only a PdfDecoder works here; any other Decoder throws ClassCastException, and the catch
        // below shows it as a message.
        final PdfDecoder pdf = (PdfDecoder) decoder;
        try {
            PrintTask.selectPrinterOn(task, printer);
            task.fromPage = 1;
            task.toPage = pdf.getPageCount();
            if (pages != null) {
                // split("-") gives one part for "5", so from and to are both 5, and two parts for
                // "3-7", which prints 3 to 7. Text that is not a number throws
                // NumberFormatException, which the catch shows.
                final String[] range = pages.split("-");
                task.fromPage = Integer.parseInt(range[0].trim());
                task.toPage = Integer.parseInt(range[range.length - 1].trim());
            }
            // page is volatile because the timer reads it on the Swing event thread while this
            // thread writes it.
            page = task.fromPage;
            PrintTask.setProgressMonitor(task, new ProgressMonitor((Component) gui.getFrame(), pdf.getFileName(), "", 0, 100));
            task.timer = new Timer(200, e -> PrintTask.updateProgressOf(task, pdf, page));
            task.timer.start();
            final DocPrintJob job = PrintTask.getPrintJob(task);
            final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
            // PageRanges takes an inclusive 1-based range; from below 1 or from above to makes its
            // constructor throw IllegalArgumentException, which the catch shows.
            attributes.add(new PageRanges(task.fromPage, task.toPage));
            final PdfPageable pageable = new PdfPageable(pdf, job.getPrintService(), attributes);
            // Holding the decoder's monitor while printing keeps other code that synchronizes on
            // the same decoder from running during rendering.
            synchronized (pdf) {
                job.print(new SimpleDoc(pageable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null), attributes);
            }
            // Setting page to the last page makes any timer tick before the timer stops report the
            // last page.
            page = task.toPage;
        } catch (Exception e) {
            gui.showMessageDialog(String.valueOf(e.getMessage()));
        } finally {
            // The null checks cover a failure that comes before the timer or the monitor is set.
            if (task.timer != null)
                task.timer.stop();
            if (PrintTask.getProgressMonitor(task) != null)
                PrintTask.getProgressMonitor(task).close();
            if (!task.cancelled)
                PrintTask.decrementPrintCount();
        }
    }
}

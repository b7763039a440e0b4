/*
 * Prints a decoded PDF through JavaFX printing. startPrint counts the job, builds the print dialog
 * from a filtered list of printer names, and starts a daemon PrintThread. printPages fits the page
 * to the nearest supported paper, optionally centres and rotates it, then prints the page range
 * once per copy, filtering odd or even pages. The package-level static accessors give other
 * classes in this package read and write access to the private state. selectPrinter must have set
 * printerJob before printPages runs, because printPages reads the printer from it at once.
 */
package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.Decoder;
import org.jpedal.DecoderFX;
import org.jpedal.examples.viewer.gui.popups.PrintMarginsDialog;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsDialog;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerContext;
import org.jpedal.utils.Messages;

public class PrintController implements PrintHandler {

    /**
     * Inclusive range. printPages prints from startPage up to but not including endPage in its
     * loop, then prints endPage after the loop; for example, 2 to 4 gives pages 2 and 3, then 4.
     */
    private int startPage = 1, endPage = 1;

    // 8 = every page, 16 = odd pages only, 32 = even pages only
    private int oddEvenMode = 8;

	/**
	 * Set to the result of endJob; if it is false and showErrors is on, printPages shows a message
	 * dialog.
	 */
	private boolean complete;

	private boolean aborted;

	private PrinterJob printerJob;

	/**
	 * Shared by every controller: startPrint increments it, finishJob decrements it, and
	 * isPrinting reports whether it is above zero.
	 */
	private static int activeJobs;

	public static boolean showErrors=true;

    private PrintSettingsDialog printDialog;

    /**
     * printPages takes its copy count from the dialog, not from this field.
     */
    public int copies = 1;

    public int getCopies(){
        return copies;
    }

    @Override
    public void startPrint(final Decoder decoder, final ViewerContext context, String printers, String defaultPrinter){

        final String filename = decoder.getFileName();
        activeJobs++;

        // The cast fixes the dialog type; printPages casts it again to read the margins.
        this.printDialog = (PrintMarginsDialog) context.createPrintDialog(findPrinters(printers), defaultPrinter);

        // A daemon thread does not keep the JVM alive once the other threads end.
        Thread thread = new PrintThread(this, filename, context);
        thread.setDaemon(true);
        thread.start();
    }

	private void printPages(DecoderFX pageInfo, ViewerContext context, int currentPage) throws Exception {
		pageInfo.setCurrentPage(currentPage);
		pageInfo.resetView();
		pageInfo.decodePage(currentPage);

		Printer jfxPrinter = printerJob.getPrinter();

		Iterator<Paper> itr = jfxPrinter.getPrinterAttributes().getSupportedPapers().iterator();
		// The printer's default paper is the starting candidate, so it is kept unless another
		// paper is closer.
		Paper closestPaper = jfxPrinter.getDefaultPageLayout().getPaper();

		double width = printDialog.getSelectedPaper().getWidth();
		double height = printDialog.getSelectedPaper().getHeight();

		// When the dialog asks for the PDF page size, the target becomes the media box of
		// currentPage instead of the selected paper.
		if(printDialog.usePdfPageSize()) {
			width = pageInfo.getPdfPageData().getMediaBoxWidth(currentPage);
			height = pageInfo.getPdfPageData().getMediaBoxHeight(currentPage);
		}

		while(itr.hasNext()) {
			Paper paper = itr.next();
            // A paper replaces the candidate only when it is closer in both width and height. For
            // a 595x842 target with a 612x792 default, a 595x842 paper wins (0 < 17 and 0 < 50); a
            // paper closer in one dimension only is skipped.
            if (Math.abs(width - paper.getWidth()) < Math.abs(width - closestPaper.getWidth())
                    && Math.abs(height - paper.getHeight()) < Math.abs(height - closestPaper.getHeight())) {
                closestPaper = paper;
            }
		}

		float[] margins = ((PrintMarginsDialog)printDialog).getMargins();

		// JavaFX takes the margins in the order left, right, top, bottom.
		PageLayout layout = jfxPrinter.createPageLayout(closestPaper, PageOrientation.PORTRAIT, margins[0], margins[1], margins[2], margins[3]);

		boolean rotate = false;

        // rotate when the page and paper orientations differ
        if (printDialog.isAutoRotateAndCenter()) {
            // The inequality compares landscape-ness: an 842x595 page on 595x842 paper gives true
            // != false, so the page is rotated.
            rotate = pageInfo.getBoundsInParent().getWidth() > pageInfo.getBoundsInParent().getHeight()
                    != closestPaper.getWidth() > closestPaper.getHeight();
        }


        double transX = 0;
		double transY = 0;

		// The rotation pivot is the centre of the page's bounds.
		if(printDialog.isAutoRotateAndCenter()) {
			transX = pageInfo.getBoundsInParent().getWidth() / 2;
			transY = pageInfo.getBoundsInParent().getHeight() / 2;
		}

        // center the page in the printable area
        if (printDialog.isAutoRotateAndCenter()) {
            // The translation is half the gap between printable area and page on each axis; the
            // rotation is added after it.
            pageInfo.getTransforms().add(
                    new Translate((layout.getPrintableWidth() - pageInfo.getBoundsInParent().getWidth()) / 2,
                            (layout.getPrintableHeight() - pageInfo.getBoundsInParent().getHeight()) / 2));
            if (rotate) {
                pageInfo.getTransforms().add(new Rotate(90, transX, transY));
            }
        }

		// The layout must be on the job settings before any printPage call uses it.
		printerJob.getJobSettings().setPageLayout(layout);

		//Reverse page order: swap the start and end pages
		if (printDialog.isReversePrint()){
			int swap=endPage;
			endPage=startPage;
			startPage=swap;
		}
		if(printerJob != null) {
			// Each pass of this outer loop prints the whole range once.
			for(int printCopies = printDialog.getCopies(); printCopies > 0; printCopies--){
			int printPageNo;
			// When printing in reverse the step is -1, so the loop counts down towards endPage.
			for(printPageNo = startPage; printPageNo != endPage; printPageNo += printDialog.isReversePrint() ? -1 : 1) {
                // Mode 8 prints every page, 16 only odd pages, 32 only even pages; for example,
                // page 3 prints under 16 but not under 32.
                if (oddEvenMode == 8 || (oddEvenMode == 16 && printPageNo % 2 == 1)
                        || (oddEvenMode == 32 && printPageNo % 2 == 0)) {
                    applyScale(pageInfo, layout, printPageNo);

                    pageInfo.setCurrentPage(printPageNo);
                    pageInfo.resetView();
                    pageInfo.decodePage(printPageNo);

                    printerJob.printPage(pageInfo);
                }

			}
            // the end page itself is printed after the loop
            if (oddEvenMode == 8 || (oddEvenMode == 16 && printPageNo % 2 == 1)
                    || (oddEvenMode == 32 && printPageNo % 2 == 0)) {
                applyScale(pageInfo, layout, printPageNo);

                pageInfo.setCurrentPage(printPageNo);
                pageInfo.resetView();
                pageInfo.decodePage(printPageNo);

                printerJob.printPage(pageInfo);
            }
		}
		// endJob runs once, after all copies have been sent.
		complete = printerJob.endJob();
		}
		if(!complete&&showErrors) {
			context.showMessageDialog(Messages.getMessage(STRINGS[0]));
		}
	}

	/**
	 * Scales each page against the printable area using its crop box. Mode 1 takes the smaller of
	 * the two ratios; mode 2 does the same but caps it at 1.0; any other mode leaves 1.0. For
	 * example, 540/612 ≈ 0.88 and 720/792 ≈ 0.91 give 0.88.
	 */
	private void applyScale(Decoder decodePDF, PageLayout layout, int printPageNo) {
		double newWidth = layout.getPrintableWidth() / decodePDF.getPdfPageData().getCropBoxWidth(printPageNo);
		double newHeight = layout.getPrintableHeight() / decodePDF.getPdfPageData().getCropBoxHeight(printPageNo);

		double scaleFactor = 1.0;

		switch(this.printDialog.getPageScaling()) {
		case 1: // fit to the printable area
			scaleFactor = newWidth < newHeight ? newWidth : newHeight; break;
		case 2: // shrink to the printable area, never enlarge
			scaleFactor = newWidth < newHeight ? newWidth : newHeight;
			if(scaleFactor > 1.0) {
				scaleFactor=1.0;
			}
			break;
		}

		decodePDF.setScaling((float)scaleFactor, printPageNo);
	}
	
	/**
	 * With a null filter every print service name is returned in lookup order; otherwise the kept
	 * names are counted and copied into an array of exactly that size.
	 */
	public static String[] findPrinters(String printers){

		PrintService[] printService = java.awt.print.PrinterJob.lookupPrintServices(); //Lookup all print services
		String[] printerNames = new String[printService.length]; //Names array needs to be as big as all printers

		//Filters------
		if (printers != null){ //If optional printer filter is set
			String[] filters = printers.split("");

			int count = 0; //Keep track of the number of printers written to printerNames array
			for (PrintService printer:printService){

				String name = printer.getName();
				boolean add = true;

				for (String filter:filters){
					if (filter.contains("")){

						if (name.contains(filter.replace("", "").trim())) {
							add = false;
						}
					}else if (name.equalsIgnoreCase(filter.toLowerCase())){
						add = false;
					}
				}
				if (add) { //If printer has not been filtered, add it to the list of printer names
					printerNames[count] = name;
					count++;
				}
			}
			String[] finalList = printerNames; //Store the unfiltered array
			printerNames = new String[count]; //Set printerNames to a new array the size of the number of printers kept
			System.arraycopy(finalList, 0, printerNames, 0, count); //Copy the items of the previous array into the newly sized one
		}else{ //If no optional filter is set, look up all printers as normal
			for (int i = 0; i < printService.length; i++){
				printerNames[i] = printService[i].getName();
			}
		}
		
		return printerNames; //Return array to viewer
	}

	public static boolean isPrinting() {
		return activeJobs > 0;
	}

    /**
     * Takes the first printer whose name contains the identifier (case-sensitive) and stops there;
     * a PdfException is thrown if none match.
     */
    private void selectPrinter(String printerIdentifier) throws PdfException {

		ObservableSet<Printer> printers = Printer.getAllPrinters();
		Iterator<Printer> iter = printers.iterator();
		boolean foundPrinter = false;
        while (iter.hasNext() && !foundPrinter) {
            Printer selectedPrinter = iter.next();
            if (selectedPrinter != null) {
                String name = selectedPrinter.getName();
                if (name.contains(printerIdentifier)) {
                    printerJob = PrinterJob.createPrinterJob(selectedPrinter);
                    foundPrinter = true;
                }
            }
        }
        if (foundPrinter == false) {
            throw new PdfException(STRINGS[1] + printerIdentifier);
        }
	}

    /**
     * These static accessors let other classes in the package reach private state without public
     * setters.
     */
    static PrintSettingsDialog getPrintDialog(PrintController printController) {
        return printController.printDialog;
    }

    static void callSelectPrinter(PrintController printController, String text) throws PdfException {
        printController.selectPrinter(text);
    }

    static int setOddEvenMode(PrintController printController, int mode) {
        return printController.oddEvenMode = mode;
    }

    static boolean setAborted(PrintController printController, boolean aborted) {
        return printController.aborted = aborted;
    }

    static boolean isAborted(PrintController printController) {
        return printController.aborted;
    }

    static int setStartPage(PrintController printController, int startPage) {
        return printController.startPage = startPage;
    }

    static int getStartPage(PrintController printController) {
        return printController.startPage;
    }

    static int setEndPage(PrintController printController, int endPage) {
        return printController.endPage = endPage;
    }

    static PrinterJob getPrinterJob(PrintController printController) {
        return printController.printerJob;
    }

    static void callPrintPages(PrintController printController, DecoderFX pageInfo, ViewerContext context, int currentPage) throws Exception {
        printController.printPages(pageInfo, context, currentPage);
    }

    /**
     * Post-decrement, so the value returned is the count before this job was removed.
     */
    static int finishJob() {
        return activeJobs--;
    }

    private final static String[] STRINGS = {"", ""
    };
}

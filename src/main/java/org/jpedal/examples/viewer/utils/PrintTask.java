package org.jpedal.examples.viewer.utils;

import java.awt.print.PrinterJob;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

import org.jpedal.gui.ViewerContext;
import org.jpedal.utils.Messages;

/**
 * Prints pages from the viewer on a background thread and shows
 * the progress in a monitor.
 */
public class PrintTask implements PrintHandler {
	
	/**printJob object that is the doc to print and
	 * passed to the printer.
	 */
	private DocPrintJob printJob;
    
    private ProgressMonitor progressMonitor;

    /** number of print jobs currently running */
    private static int activePrintCount;
	
	public static final boolean ENABLED = true;
    /**indeterminate progress status line*/
    private String note="";

    public static String[] findPrinters(String attributes) {
        String[] printers;

        PrintService[] printServices =
                PrinterJob.lookupPrintServices();

        int count = printServices.length;

        String[] returnValues = new String[count];

        if (attributes == null) { //send list of printers

            for (int ii = 0; ii < count; ii++) {
                returnValues[ii] = printServices[ii].getName();
            }
        } else { //leave out excluded printers

            printers = attributes.split("");

            //reset count to show only some results
            count = 0;

            for (PrintService printServe : printServices) {
                boolean isValid = true;

                //get the printer name
                String printerName = printServe.getName();

                //test against our exclusions
                for (String printer : printers) {
                    if (printer.contains("")) {

                        String val = printer.replace("", "").trim();
                        if (printerName.contains(val)) {
                            isValid = false;
                        }

                    } else if (printerName.equalsIgnoreCase(printer.toLowerCase())) {
                        isValid = false;
                    }
                }

                //return if not excluded
                if (isValid == true) {
                    returnValues[count] = printerName;
                    count++;
                }
            }

            //trim array to the number of printers found
            String[] printersToReturn = returnValues;
            returnValues = new String[count];
            System.arraycopy(printersToReturn, 0, returnValues, 0, count);

        }

        return returnValues;
    }
	
	@Override
	public void startPrintTask(org.jpedal.Decoder decode_pdf, ViewerContext currentGUI, String pages, String printer) {
		activePrintCount++;
		
		//setup for work
		final Thread printThread = new PrintWorker(this,decode_pdf, currentGUI, pages, printer);
		
		//non GUI so keep as daemon
		printThread.setDaemon(true);
		
		//start
		printThread.start();
	
	}
	
	
	
	/**update progress status for indeterminate progress monitor*/
	private void updateProgress(final org.jpedal.Decoder decode_pdf, final int page){

		int total=(toPage-fromPage)+1;
		int count=page-fromPage;

		int current_value = (int) (((float) (count) / (total)) * 100);

		if (progressMonitor.isCanceled()) {
			//stop decode
			((org.jpedal.PdfDecoder) decode_pdf).stopDecoding();

			timer.stop();
			progressMonitor.close();
			cancelled = true;
			activePrintCount--;
			
			if (!warned) {
				JOptionPane.showMessageDialog(null,
						Messages.getMessage(
								strings[6]));
				warned = true;
			}
			
			return;
		} else {

			note = note + '.';
			if (note.length() > 8)
				note = "";

			
			int pages = (toPage - fromPage) + 1;
			boolean isReverse=count<=0;
			
			if(fromPage==toPage){
				isReverse=false;
			}

            if(isReverse){
                pages=(fromPage-toPage)+1;
            }

			int progress = (int) (((float) (count) / (pages)) * 100);
			
			if(!isReverse && progress<1)
				progress=1;

            if(isReverse)
                progress = -progress;

			if(reverseProgress)
				progress=100-progress;

			progressMonitor.setProgress(progress);
			
			total=(toPage-fromPage)+1;
			count=page-fromPage;

			//page groups of 16 or 32 are shown as half the count
			if(pageGroupSize==16){
				total=(total/2)+1;
				count=count/2;
			}else if(pageGroupSize==32){
				total=(total/2)+1;						
				count=count/2;
			}
			
			if(total==1){
				count=1;
				current_value=50;
                progressMonitor.setProgress(current_value);
			}

			
			String applePrinters=count + " " + Messages.getMessage(
					strings[1]) + ' ' + total + strings[0] + current_value + '%' + ' ' + note;

            String linuxWindowsPrinters="";
            
            if(reverseProgress){
                count=total-count; //pages left over
                
                linuxWindowsPrinters=count + " " + Messages.getMessage(
                        strings[7]) + ' ' + total + strings[3] + progress + '%' + ' ' + note;
            }

            if(reverseProgress){
                //reverse text
                progressMonitor.setNote(Messages.getMessage(
                        strings[4])+" "+ linuxWindowsPrinters);
            }else if(isReverse){
                progressMonitor.setNote(Messages.getMessage(
                        strings[2])+" "+ applePrinters);
            }else{
                progressMonitor.setNote(Messages.getMessage(
                        strings[5])+" "+ applePrinters);
            }
           
		}
	}

	/**
	 * used to check if user prints whilst print running
	 * @return current printing status
	 */
	public static boolean isPrinting(){
		return activePrintCount > 0;
	}

	/**
	 * set printer so we send job to proper place
	 */
	private void selectPrinter(final String printer_name) throws org.jpedal.exception.PdfException {

		//results flag
		boolean printerFound = false;

        //print services available
		final PrintService[] service = PrinterJob.lookupPrintServices();

        for (int i = 0, count = service.length; i < count; i++) {
            if (service[i].getName().contains(printer_name)) {
                printJob = service[i].createPrintJob();

                printerFound = true;
                i = count;
            }
        }

        //send error message if printer not found
		if (printerFound == false) {
			throw new org.jpedal.exception.PdfException(strings[8] + printer_name);
		}

	}

	static void selectPrinterOn(PrintTask printTask, String selectedPrinter)
			throws org.jpedal.exception.PdfException {
		printTask.selectPrinter(selectedPrinter);
	}

	static ProgressMonitor setProgressMonitor(
			PrintTask printTask, ProgressMonitor aProgressMonitor) {
		printTask.progressMonitor = aProgressMonitor;
		return aProgressMonitor;
	}

	static void updateProgressOf(PrintTask printTask,
			org.jpedal.Decoder printableDecoder, int intValue) {
		printTask.updateProgress(printableDecoder, intValue);
	}

	static ProgressMonitor getProgressMonitor(PrintTask printTask) {
		return printTask.progressMonitor;
	}

	static DocPrintJob getPrintJob(PrintTask printTask) {
		return printTask.printJob;
	}

	static int decrementPrintCount() {
		return activePrintCount--;
	}

	int fromPage = 1;
	int toPage = 1;
	int pageGroupSize = 8;
	boolean cancelled;
	boolean warned;
	boolean reverseProgress;
	Timer timer;
	
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("") };

	/** reverses the XOR masking of the message keys */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 32;
					break;
				default:
					mask = 108;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}

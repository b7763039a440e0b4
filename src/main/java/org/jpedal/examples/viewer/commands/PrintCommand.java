/*
 * Starts printing the open document through a PrintTask after three checks, each with its own
 * localised message on failure. A file must be selected, no print job may already be running, and
 * the document must allow printing. The printer name comes from the saved printer options and
 * falls back to the system default print service when unset or empty. A second option string is
 * also passed to startPrintTask.
 */
package org.jpedal.examples.viewer.commands;

import javax.print.PrintServiceLookup;

import org.jpedal.examples.viewer.ViewerBusy;

/**
 * example code to show printing in Swing
 *
 */
public class PrintCommand {

	public static void execute(final Object[] argument,
			final org.jpedal.gui.ViewerGui gui,
			final ViewerBusy viewerBusy,
			final  org.jpedal.examples.viewer.utils.PrinterOptions currentPrinterOptions,
			final org.jpedal.examples.viewer.utils.PrintTask printer,
			final org.jpedal.PdfDecoder currentPdfFile) {
		if (argument == null) {

			if(viewerBusy.getSelectedFile()!=null){
				// The busy check is a static call on PrintTask, not a call on the printer instance
				// passed in.
				if(!org.jpedal.examples.viewer.utils.PrintTask.isPrinting()) {
					if (viewerBusy.canPrint()) {
						java.lang.String printerName = currentPrinterOptions.getString(Strings[4]);
						//fall back to the system default printer
						if((printerName == null || printerName.isEmpty()) && PrintServiceLookup.lookupDefaultPrintService()!=null)
							printerName = PrintServiceLookup.lookupDefaultPrintService().getName();
						// If there is no stored name and no default service, printerName stays
						// null or empty and is passed on as it is.
						printer.startPrintTask(currentPdfFile, gui, currentPrinterOptions.getString(Strings[2]), printerName);
					}else {
                        gui.showMessage(org.jpedal.utils.Messages.getMessage(Strings[0]));
                    }
                }else {
                    gui.showMessage(org.jpedal.utils.Messages.getMessage(Strings[1]));
                }
			}else{
				gui.showMessage(org.jpedal.utils.Messages.getMessage(Strings[3]));
			}
		}
	}
	/**
	 * Indexes 0, 1 and 3 are message keys for the refusal cases; indexes 2 and 4 are option keys
	 * read from PrinterOptions.
	 */
	private static final String[] Strings;
	static{String[] s = new String[5];char[] c;int i;int j = -1;s[++j] = "";s[++j] = "";s[++j] = "";s[++j] = "";s[++j] = "";c=s[0].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?126:i%5==1?12:i%5==2?52:i%5==3?100:64);}while(++i<c.length);s[0]=new String(c).intern();c=s[1].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?126:i%5==1?12:i%5==2?52:i%5==3?100:64);}while(++i<c.length);s[1]=new String(c).intern();c=s[2].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?126:i%5==1?12:i%5==2?52:i%5==3?100:64);}while(++i<c.length);s[2]=new String(c).intern();c=s[3].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?126:i%5==1?12:i%5==2?52:i%5==3?100:64);}while(++i<c.length);s[3]=new String(c).intern();c=s[4].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?126:i%5==1?12:i%5==2?52:i%5==3?100:64);}while(++i<c.length);s[4]=new String(c).intern();Strings=s;}
}

/*
 * Switches an option on or off after asking the user through SwingGui.confirm. It then applies the
 * choice to both the decoder and the ViewerBusy state and relays out the pages.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.examples.viewer.ViewerBusy;

/**
 * allow user to switch on or off a setting
 */
public class ToggleOptionCommand {

	public static void execute(final Object[] argument,
			final org.jpedal.gui.ViewerGui gui,
			final ViewerBusy viewerBusy,
			final org.jpedal.PdfDecoder decode_pdf) {

		// Ignored while the viewer is busy processing, and for any non-null argument.
		if (argument == null && !ViewerBusy.isProcessing()) {

			 // Any non-zero confirm result counts as selected. The gui must be a SwingGui or the
			 // cast throws ClassCastException, and the question is asked even when no file is
			 // open.
			 final boolean modeSelected = ((org.jpedal.examples.viewer.gui.SwingGui) gui).confirm(250) != 0;

			if(viewerBusy.getSelectedFile()!=null){

                    gui.showMessage(org.jpedal.utils.Messages.getMessage(Strings[1]));

					// The decoder and the viewer state are set to the same value so they stay in
					// step.
					decode_pdf.setOptionEnabled(modeSelected);
					viewerBusy.setOptionEnabled(modeSelected);

                    //relayout pages
					try {
						gui.relayoutPages();
					} catch (final Exception e) {
						// A relayout failure is printed to standard error and does not undo the
						// option change.
						System.err.println(Strings[2] + e + Strings[0]);
						e.printStackTrace();
					}
			}


		}
	}
	/**
	 * Index 1 is a message key; indexes 2 and 0 wrap the exception text in the error line.
	 */
	private static final String[] Strings;
	static{String[] s = new String[3];char[] c;int i;int j = -1;s[++j] = "";s[++j] = "";s[++j] = "";c=s[0].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?15:i%5==1?97:i%5==2?90:i%5==3?61:59);}while(++i<c.length);s[0]=new String(c).intern();c=s[1].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?15:i%5==1?97:i%5==2?90:i%5==3?61:59);}while(++i<c.length);s[1]=new String(c).intern();c=s[2].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?15:i%5==1?97:i%5==2?90:i%5==3?61:59);}while(++i<c.length);s[2]=new String(c).intern();Strings=s;}
}

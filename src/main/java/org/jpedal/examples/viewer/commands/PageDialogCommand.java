/*
 * Handles the page-size dialog command. With no arguments and an open file, it shows a
 * PageSizePopup seeded with the file name, page count and current page, and on confirmation passes
 * the popup to FeatureStubs.unsupportedPageSize. With no file selected it only shows a message.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Container;

import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.gui.popups.PageSizePopup;

public class PageDialogCommand {

    public static void execute(final Object[] options, final ViewerBusy viewerBusy,
                               final org.jpedal.gui.ViewerGui gui,
                               final org.jpedal.PdfDecoder decode_pdf) {

        if (options == null) {

            // A null selected file means no document is open, so a localised message is shown
            // instead of the dialog.
            if(viewerBusy.getSelectedFile()==null){
                gui.showMessage(org.jpedal.utils.Messages.getMessage(Strings[0]));
            }else{

                final PageSizePopup layout=new PageSizePopup(viewerBusy.getFileName(),viewerBusy.getPageCount(),viewerBusy.getCurrentPage());
                // The frame is cast to Container to serve as the dialog's parent, and the title
                // text is looked up through Messages.
                final int ok=layout.display((Container) gui.getFrame(),org.jpedal.utils.Messages.getMessage(Strings[1]));

                //continue only if the dialog was confirmed
                if(ok==0){
                    // The FeatureStubs object is constructed with the gui, file and decoder and is
                    // not kept; the static call that follows is given the confirmed popup.
                    new org.jpedal.examples.viewer.utils.FeatureStubs(gui,viewerBusy.getSelectedFile(),decode_pdf);
                    org.jpedal.examples.viewer.utils.FeatureStubs.unsupportedPageSize(layout);
                }

            }
        }
    }
    /**
     * Message keys for Messages.getMessage: 0 for the no-file case, 1 for the dialog title.
     */
    private static final String[] Strings;
    static{String[] s = new String[2];char[] c;int i;int j = -1;s[++j] = "";s[++j] = "";c=s[0].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?61:i%5==1?46:i%5==2?8:i%5==3?96:104);}while(++i<c.length);s[0]=new String(c).intern();c=s[1].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?61:i%5==1?46:i%5==2?8:i%5==3?96:104);}while(++i<c.length);s[1]=new String(c).intern();Strings=s;}

}

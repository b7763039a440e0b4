/*
 * Opens each path in a list on a background worker through the controller's command object, one
 * file after another. On any failure it reports the error and closes the internal frame whose
 * title matches the controller's selected file. It then stops, either because only one file was
 * given or because the user chose not to continue.
 */
package org.jpedal.examples.viewer.gui;

import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.jpedal.utils.BackgroundWorker;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

class DocumentOpenTask extends BackgroundWorker{
	
	final ViewerController host;
	
	final List files;
	
	DocumentOpenTask(ViewerController controller, List documentPaths) {
		this.host=controller;
		this.files = documentPaths;
	}
	
	@Override
	public Object execute() {
		for(final Iterator iterator = files.iterator(); iterator.hasNext();) {
			final String currFile = (String) iterator.next();
			try {
				
				//open the file
				host.commands.openFile(currFile);
				
			} catch (final Exception e) {
				int selection;
				
				// With one file there is nothing to continue to, so only an error is shown and
				// selection is forced to NO_OPTION, which ends the loop at the break below.
				if(files.size() == 1){
					host.gui.showMessageDialog( Messages.getMessage(strings[3]),
							host.commonValues.getSelectedFile(),
							JOptionPane.ERROR_MESSAGE);
					
					selection=JOptionPane.NO_OPTION;
				}else{
					
					
					selection=host.gui.showConfirmDialog(Messages.getMessage(strings[2])+strings[1],
							host.commonValues.getSelectedFile(),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				}
				
				
				//close the frame of the file which failed to open
				final JInternalFrame[] allFrames=((JDesktopPane) host.gui.getDisplayPane()).getAllFrames();
				final int fCount=allFrames.length;
				
				for(int frame=0;frame<fCount;frame++){
					
					final JInternalFrame newFrame=allFrames[frame];
					
					if((newFrame.getTitle().equals(host.commonValues.getSelectedFile())))
					{
						try {
							newFrame.setClosed(true);
							
						} catch (final PropertyVetoException e1) {
							
							if(DebugLog.isDebugging())
								DebugLog.writeLog(strings[0] +e1);
						}
						// Setting frame to fCount ends the scan once the first matching frame is
						// closed.
						frame=fCount;
					}
					
				}
				
				if(selection==JOptionPane.NO_OPTION)
					break;
				
			}
			
		}
		
		return null;
	}
	

    /** get text for interface */
    private static final String[] strings;

	static{
		final String[] encoded={"","","",""};
		final char[] key={68,62,110,5,38};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			final char[] chars=encoded[n].toCharArray();
			// Each char is XORed with key[pos%5], so the key repeats every five characters; the
			// results are interned.
			for(int pos=0;pos<chars.length;pos++)
				chars[pos]=(char)(chars[pos]^key[pos%5]);
			strings[n]=new String(chars).intern();
		}
	}

    		
}

package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.jpedal.display.DisplayOptions;
import org.jpedal.utils.BrowserLauncher;
import org.jpedal.utils.Messages;

class LinkCursorListener extends MouseAdapter {

	final ViewerStatusHandler owner;
	final JPanel panel;
	
	LinkCursorListener(ViewerStatusHandler viewerStatusHandler, JPanel panel) {
		this.owner=viewerStatusHandler;
		this.panel=panel;
	}
	
	/**
	   * shows a hand cursor while the mouse is over the panel
	   *
	   * @param e MouseEvent - the event that caused this method to be called.
	   */
	  @Override
	  public void mouseEntered(final MouseEvent e) {
	
	    //change the cursor
	    if (DisplayOptions.allowCursorChange)
	      panel.setCursor(new Cursor(
	          Cursor.HAND_CURSOR));
	  }
	
	  /**
	   * @param e MouseEvent - the event that caused this method to be called.
	   */
	  @Override
	  public void mouseExited(final MouseEvent e) {
	    //change the cursor
	    if (DisplayOptions.allowCursorChange) {
	      panel.setCursor(new Cursor(
	          Cursor.DEFAULT_CURSOR));
	    }
	  }
	  
	  /**
	   * @param e MouseEvent - the mouse click that caused this method to be called.
	   */
	  @Override
	  public void mouseClicked(final MouseEvent e) {

	    //open the link, showing a message if that fails
	    try {
	      BrowserLauncher.openURL(Messages.getMessage(strings[1]));
	    } catch (final Exception e1) {
	      owner.showMessage(Messages.getMessage(strings[0]));
	    }
	  }

    /** get text for interface */
    private static final String[] strings;

	static{
		final String[] encoded={"",""};
		final char[] key={108,69,97,61,35};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			final char[] chars=encoded[n].toCharArray();
			for(int pos=0;pos<chars.length;pos++)
				chars[pos]=(char)(chars[pos]^key[pos%5]);
			strings[n]=new String(chars).intern();
		}
	}

	
	
}

/*
 * Makes a label act as a link that shows or hides the search options panel. The expanded flag
 * tracks the panel state, and label holds the current caption, which hover and exit rebuild into
 * the label text. The cursor switches to a hand on hover when DisplayOptions allows it.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.jpedal.display.DisplayOptions;
import org.jpedal.utils.Messages;

class ToggleLinkListener
implements MouseListener {

/**
 * False at construction, so the first click shows the options panel.
 */
boolean expanded;

final ThumbnailPane owner;

String label;

private static final String[] TEXT = {
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode("")
};

ToggleLinkListener(final ThumbnailPane viewer) {
	this.owner = viewer;
	
	label = TEXT[0];
}

/**
 * reverses the XOR encoding of the stored strings
 */
private static String decode(final String s) {
	// The same char-by-char XOR as the other listeners, with its own five-value key cycle chosen
	// by index mod 5.
	final char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
		final int key;
		switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 127;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

@Override
public void mouseClicked(MouseEvent e) {
	
	// The caption and panel visibility are set for the new state before the flag is flipped at the
	// end.
	if (ToggleLinkListener.this.expanded) {
		
		label = Messages.getMessage(TEXT[5]);
		
		owner.toggleLabel.setText(TEXT[1] + label + '>' + label
				+ TEXT[6]);
		 ThumbnailPane.getOptionsPanel(owner).setVisible(false);
		
	} else {
		
		label = Messages.getMessage(TEXT[4]);
		
		owner.toggleLabel.setText(TEXT[3] + label + '>' + label
				+ TEXT[2]);
		ThumbnailPane.getOptionsPanel(owner).setVisible(true);

	}
		
	ToggleLinkListener.this.expanded = !ToggleLinkListener.this.expanded;

}

@Override
public void mouseEntered(MouseEvent e) {
	
	if(DisplayOptions.allowCursorChange){
		owner.contentPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	owner.toggleLabel.setText(TEXT[8] + label + '>' + label
			+ TEXT[7]);


}

@Override
public void mouseExited(MouseEvent e) {
	
	if(DisplayOptions.allowCursorChange){
		owner.contentPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	// Exit sets the label from the stored caption with a single prefix, replacing the wrapped form
	// set on hover.
	owner.toggleLabel.setText(TEXT[9] + label);
}

@Override
public void mousePressed(MouseEvent e) {

}

@Override
public void mouseReleased(MouseEvent e) {

}
}

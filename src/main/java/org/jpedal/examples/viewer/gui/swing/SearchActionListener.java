/*
 * Handles the search button. While a search runs, a click only clears the searching flag and
 * resets the button label. Otherwise it reads the option check boxes into a bit mask, splits the
 * typed text into terms, chooses single-page or all-pages scope and starts the search through
 * ThumbnailPane. Keyboard focus returns to the PDF panel either way.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.utils.Messages;

class SearchActionListener
	implements ActionListener {

	final ThumbnailPane owner;

	private static final String TEXT = decode("");

	SearchActionListener(final ThumbnailPane viewer) {
		this.owner = viewer;
	}

	/**
	 * reverses the XOR encoding of the stored string
	 */
	private static String decode(final String s) {
		// XORs each char with a key that cycles through five values by index, the same step that
		// produced the stored string.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		//a search is under way: clear the flag and reset the button text
    	if(owner.searching){
    		owner.searching=false;
    		
    		owner.searchButton.setText(Messages.getMessage(TEXT));
    		
    		
    	}else{
			try {
		    	
		    	//each ticked option sets its bit in the search flags
		    	owner.searchFlags=0;
		    	
		    	if(ThumbnailPane.getAndCheckBox(owner).isSelected())
		    		owner.searchFlags=owner.searchFlags|1;
		    		
		    	if(ThumbnailPane.getCaseSensitiveCheckBox(owner).isSelected())
		    		owner.searchFlags=owner.searchFlags|2;
		    		
		    	if(ThumbnailPane.getIgnoreCaseCheckBox(owner).isSelected())
		    		owner.searchFlags=owner.searchFlags|8;
		    		
		    	if(ThumbnailPane.getMultipleResultsCheckBox(owner).isSelected()){

		    		owner.searchFlags=owner.searchFlags|0x10;
		    	}
		    		
		    	if(ThumbnailPane.getStopAtEndCheckBox(owner).isSelected())
		    		owner.searchFlags=owner.searchFlags|0x20;

		    	if(ThumbnailPane.getTablesCheckBox(owner).isSelected())
		    		owner.searchFlags=owner.searchFlags|0x40;
		    	
		        final String text=owner.searchField.getText().trim();
		    	
		    	// Index 0 keeps the whole trimmed text as one term; any other index splits on
		    	// single spaces, so two spaces in a row give an empty term.
		    	if(ThumbnailPane.getTermsComboBox(owner).getSelectedIndex()==0)
		    		owner.searchTerms=new String[]{text};
		     	else{
		    		owner.searchTerms=text.split(" ");
		    		
		    		//trim each term
		    		for(int i=0; i<owner.searchTerms.length; i++)
		    			owner.searchTerms[i]=owner.searchTerms[i].trim();
		    	}
		     		
				//search a single page unless the all pages box is ticked
			owner.singlePageSearch=!ThumbnailPane.getAllPagesCheckBox(owner).isSelected();
		    	
		    	ThumbnailPane.startSearch(owner);
			} catch (Exception ex) {
				// Failures are printed and swallowed, so focus is still requested below.
				ex.printStackTrace();
			}
			
	}
	
	owner.decodePdf.requestFocus();
	
	}
}

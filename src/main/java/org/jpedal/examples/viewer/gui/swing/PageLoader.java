/*
 * Runs one text search over a PDF's pages, on behalf of a ThumbnailPane whose fields it reads and
 * writes directly. It searches the current page, all pages in order, or all pages wrapping round
 * from the current one, scanning whole pages or stored areas into a list model. It then waits
 * until the model holds every counted result, hands the model to ListUpdater on the Swing thread,
 * and re-enables two toolbar buttons. The cancel flag is read once and reset before any work
 * begins.
 */
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.jpedal.PdfPanel;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

class PageLoader implements Runnable {

	final ThumbnailPane owner;

	/**
	 * Labels for status and debug text, each restored once when the class loads.
	 */
	private static final String[] TEXT = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	PageLoader(final ThumbnailPane viewer) {
		this.owner = viewer;
	}

	/**
	 * reverses the XOR encoding of the stored strings
	 */
	private static String decode(final String s) {
		// Each char is XORed with a key chosen by its index mod 5, so running the same cycle again
		// gives back the input.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    @Override
    public void run() {
    	
    	// The flag is captured before the reset, so the rest of this run still knows whether the
    	// search was cancelled.
    	boolean cancelled=ThumbnailPane.isCancelled(owner);
    	ThumbnailPane.setCancelled(owner, false);
    	
    	final int type=ThumbnailPane.getSearchType(owner);
    		    		
		try {

			int start=1,i=0,stop =owner.decodePdf.getPageCount()+1;
    		
    		//search only a single page
    		if(owner.singlePageSearch){
    			start=owner.decodePdf.getPageNumber();
    			stop=start+1;
    		}
    		
        	// When reuseListModel is set, new results are added to the owner's existing model
        	// instead of a fresh one.
        	final DefaultListModel model; 
	 		if(owner.reuseListModel)
    			model= owner.listModel;
    		else
    			model= new DefaultListModel();

	 		//page the search wraps round from
	 		int current=owner.commonValues.getCurrentPage();
	 		
	 		boolean result=true;
	 		
    		// stop is exclusive, so a single-page search runs once and an all-pages search runs
    		// getPageCount times.
    		for(; i+start!=stop; i++){
    			
    			int pageNum;
    			
    		    // When starting at the current page, the loop ends as soon as any result exists.
    		    if(!owner.startAtCurrentPage)
    		    	pageNum=start+i;
    		    else if(owner.resultsList.getResultCount()>=1)
					break;
				else{
					// With start 1 this begins at the current page and wraps past the last one;
					// e.g. current page 5 of 6 with i 2 gives 7, which becomes page 1.
					pageNum=current+start+i-1;
					
					if(pageNum>owner.commonValues.getPageCount())
						pageNum=pageNum-owner.commonValues.getPageCount();
				}
    			
    			if(ThumbnailPane.getSearchAreas(owner)!=null){

    				// Each stored rectangle is x, y, width, height, and it is passed on as two
    				// corners.
    				final int[][] rect=(int[][]) ThumbnailPane.getSearchAreas(owner).get(pageNum);

    				if(rect!=null){
						for(int ii=rect.length-1;ii>-1;ii--){
							result=ThumbnailPane.searchArea(owner, pageNum, rect[ii][0], rect[ii][1],rect[ii][0]+rect[ii][2], rect[ii][1]+rect[ii][3], type, model);
						}
    				}
					
				}else
					result=ThumbnailPane.searchPage(owner, pageNum,type,model);
                // A false search result ends the loop. Otherwise the status line updates when the
                // search is not cancelled and either the model has entries or the page number is a
                // multiple of 16, because | binds tighter than &&.
                if(!result){
                	break;
                }else if(!cancelled && model.getSize()>0 | (pageNum)%16==0){
	                    //update GUI
	                	owner.statusLabel.setText(Messages.getMessage(TEXT[2])+' '+ThumbnailPane.getResultCount(owner)+' '+Messages.getMessage(TEXT[4])+(pageNum));
	              }
            }
    		
    		if(!cancelled){
    	 		owner.statusLabel.setText(Messages.getMessage(TEXT[5])+' '+ThumbnailPane.getResultCount(owner)+TEXT[3]+
    	 				Messages.getMessage(TEXT[0]));
    		}
    		
    		//wait until every result has been added to the model
    		if(!owner.startAtCurrentPage)
    			while(model.size()!=ThumbnailPane.getResultCount(owner)){
    				// Polls every 200 ms until the model size matches the result count; this wait
    				// is skipped when starting at the current page.
    				Thread.sleep(200);
    			}
    		    		
			owner.listModel=model;
			
			//action must be done in swing EDT however, the calling method will wait for
			//this to finish before progressing - invokeAndWait(Runnable) does this
			SwingUtilities.invokeAndWait(new ListUpdater(this));
			
			// The results are shown and the first one selected only when the last search returned
			// true.
			if(result){
				owner.gui.setResults(owner.resultsList);
				owner.resultsList.setSelectedIndex(0);
			}

			((PdfPanel) owner.decodePdf).repaint();
			
			if(!cancelled){
				owner.gui.getButtons().getButton(19).setEnabled(true);
				owner.gui.getButtons().getButton(18).setEnabled(true);
			}
    		
		} catch (final Exception e) {
			// Any failure is logged when debugging is on, and the buttons are still re-enabled
			// unless the search was cancelled.
			if(DebugLog.isEnabled())
				DebugLog.write(TEXT[1] + e);

			if(!cancelled){
				owner.gui.getButtons().getButton(19).setEnabled(true);
				owner.gui.getButtons().getButton(18).setEnabled(true);
			}
    		
		}
    }
}

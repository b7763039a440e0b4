/*
 * Applies a selection in the search results list by moving to the result's page, scrolling to and
 * highlighting its text, then refreshing the display. Selections still being adjusted only repaint
 * the list. A settled selection made while the viewer is busy changes nothing but the navigation
 * buttons. The owning pane's resultsList, resultPages and resultAreas share the same result index.
 * After a page change the listener polls until the viewer is free, so highlights land on the
 * finished page before updateHighlights and a display refresh.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.util.Arrays;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jpedal.PdfPanel;
import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.commands.ScrollToResult;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.IntArrayCollector;

class PageSelectionListener
implements ListSelectionListener {

	/**
	 * Owning pane that supplies the gui, decoder, common values and result lists.
	 */
	final ThumbnailPane owner;

	/**
	 * Message key for the status text after a page change, built once at class load.
	 */
	private static final String TEXT = decode("");

	PageSelectionListener(final ThumbnailPane viewer) {
		this.owner = viewer;
	}

	/**
	 * reverses the XOR encoding of the stored string
	 */
	private static String decode(final String s) {
		// Each character is XORed with a key picked by its index modulo 5, so the key cycles every
		// five characters.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	
    @Override
    public void valueChanged(final ListSelectionEvent e) {

    	// Intermediate events while the selection is changing skip all of this and only repaint
    	// the list in the else branch.
    	if(!e.getValueIsAdjusting()){

    		//selection is not applied while the viewer is busy
    		if(!ViewerBusy.isBusy()){

			final float zoom =owner.gui.getScaling();
			
				
				final int ref= owner.resultsList.getSelectedIndex();
				
				//clear existing highlights
				owner.decodePdf.getTextHighlighter().clear();

				// -1 means no row is selected; highlights were already cleared, so nothing is
				// shown.
				if(ref!=-1 ){
					
					final Object newPageObj=owner.resultPages.get(ref);
					
					
					if(newPageObj!=null){
						
						final int newPage=(Integer) newPageObj;
						
						// Only a different page is set, laid out and invalidated; another result
						// on the same page goes straight to highlighting.
						if(owner.commonValues.getCurrentPage()!=newPage){
							
							owner.commonValues.setCurrentPage(newPage);
							
							owner.gui.setStatusMessage(Messages.getMessage(TEXT)+' '+owner.commonValues.getCurrentPage());
							
							owner.decodePdf.setPageParameters(zoom, owner.commonValues.getCurrentPage());
							
							owner.gui.relayoutPages();
							
							((PdfPanel) owner.decodePdf).invalidate();
						}
					
					/**
					 * wait until the viewer is free
					 */
					while(ViewerBusy.isBusy()){
							// Polls every half second; an interrupt is printed and the wait goes
							// on.
							try {
								Thread.sleep(500);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
						
					
				// With bit 0x10 of searchFlags set, every result is highlighted in runs of the
				// same page; the first flush sends an empty array with page -1, and the last run
				// is flushed after the loop.
				if((owner.searchFlags&0x10)==0x10){
						
					int prev=-1;
					
					IntArrayCollector collector=new IntArrayCollector();
											
						for(int ii=0;ii!=owner.resultsList.getModel().getSize();ii++){
					
							final Object pageObj=owner.resultPages.get(ii);
							
	
							
							if(pageObj!=null){
								final int page=(Integer) pageObj;
							
									if(page!=prev){
										collector.trim();
										final int[][] rect=collector.toArray();
										for(int aa=0;aa!=rect.length;aa++){
											System.out.println(Arrays.toString(rect[aa]));
										}
										
										owner.decodePdf.getTextHighlighter().addHighlights(rect, true,prev);
									
										prev=page;
										collector=new IntArrayCollector();
									}
									
									Object obj=owner.resultAreas.get(ii);

									if(obj instanceof int[])
										collector.add((int[]) obj);
									
									if(obj instanceof int[][]){
										final int[][] coord=(int[][]) obj;
										for(int jj=0;jj!=coord.length;jj++){
											collector.add(coord[jj]);
										}

									}
	
							}
						}

					
					collector.trim();
					
					final int[][] rect=collector.toArray();
					
					
					owner.decodePdf.getTextHighlighter().addHighlights(rect, true,prev);
					
				}else{
				
					final int page=(Integer) owner.resultPages.get(ref);				
				
				IntArrayCollector collector=new IntArrayCollector();
				
					final Object ob=owner.resultAreas.get(ref);
					
				// coord holds the first rectangle of the result and is used only for scrolling;
				// for int[][] it is element 0.
				int[] coord=null;
					
					if (ob instanceof int[]) {

						collector.add((int[]) ob);

						coord = (int[]) ob;
					}
					
					
					if (ob instanceof int[][]) {
						
						final int[][] ints=(int[][]) ob;
						coord=ints[0];
						
						for(final int[] f:ints){
							collector.add(f);
						}
						
					}
				
					
				// No scroll happens when the area is neither int[] nor int[][]; the highlight call
				// below then gets an empty array.
				if (coord != null) {
					ScrollToResult.scrollTo(coord,page, owner.decodePdf);
				}

				collector.trim();
				
				final int[][] rect=collector.toArray();
				
				owner.decodePdf.getTextHighlighter().addHighlights(rect, true,page);
				
				}
					
					// Runs after either branch so the new highlights are drawn.
					owner.decodePdf.updateHighlights(0);
					owner.decodePdf.getDisplay().refresh();
					
					}
			}
    		}

			
			// Evaluated for every settled selection, busy or not: back is disabled on page 1,
			// forward on the last page.
			if (owner.commonValues.getCurrentPage() == 1) {
				owner.gui.getButtons().setBackNavigationEnabled(false);
			} else {
				owner.gui.getButtons().setBackNavigationEnabled(true);
			}
			
			if (owner.commonValues.getCurrentPage() == owner.decodePdf.getPageCount()) {
				owner.gui.getButtons().setForwardNavigationEnabled(false);
			} else {
				owner.gui.getButtons().setForwardNavigationEnabled(true);
			}
				
				
	    }else
	    	owner.resultsList.repaint();
	    
       
    }
}

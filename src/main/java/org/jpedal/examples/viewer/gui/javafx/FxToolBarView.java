/*
 * Builds and manages a JavaFX toolbar for the viewer. createButtons must run first: it creates
 * every button object that getButton returns by command ID. addButton then takes one of those
 * buttons by ID, attaches handlers, and places it on the main, left or right toolbar. updateState
 * reads page count, layout and view mode from the ViewerContext to enable the back and forward
 * groups, show or hide the toolbar, and set scroll policy. updateSeparators hides separators that
 * would bracket no visible item, and an ordered list of check menu items lets selectMenuItem pick
 * one by numeric position.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.Iterator;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;

import org.jpedal.display.ViewMode;
import org.jpedal.examples.viewer.gui.ActionListenerProvider;
import org.jpedal.examples.viewer.gui.ScrollPolicy;
import org.jpedal.examples.viewer.gui.generic.ToolBarView;
import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.examples.viewer.gui.generic.ViewerButton;
import org.jpedal.gui.ViewerContext;

public class FxToolBarView implements ToolBarView {
	
	/**
	 * Main toolbar. addButton puts type 0 buttons here, and puts every button here when the layout
	 * mode is 4.
	 */
	private ToolBar toolBar=new ToolBar();
	
	/**
	 * Check menu items in display order, reached through getCheckMenuItems. selectMenuItem treats
	 * the first as type 1, and setPageButtonsEnabled always keeps the first enabled.
	 */
	ArrayList<CheckMenuItem> checkMenuItems =new ArrayList<CheckMenuItem>();
	
	/**main objects for the toolbar*/
	private ViewerButton openButton;
	private ViewerButton backButton;
	private ViewerButton forwardButton;
	private ViewerButton fitButton;
	private ViewerButton firstPageButton;
    private ViewerButton nextPageButton;
    private ViewerButton sizeButton;
    private ViewerButton printButton;
    private ViewerButton searchButton;
    private ViewerButton annotationButton;
    private ViewerButton prevPageButton;
    private ViewerButton nextButton;
	private ViewerButton lastPageButton;
	private ViewerButton firstButton;
	private ViewerButton toFirstPageButton;
	private ViewerButton fastBackButton;
	private ViewerButton backPageButton;
	private ViewerButton forwardPageButton;
	private ViewerButton fastForwardButton;
	private ViewerButton toLastPageButton;
	
	/**
	 * Set by createButtons; while it is false, setPageButtonsEnabled returns without touching any
	 * button.
	 */
	private boolean initialised;

	/**
	 * Names that addButton gives to some buttons, built once at class load by the same
	 * per-character XOR with a key cycling every five positions.
	 */
	private static final String[] strings;
	static {
		String[] literals = { "", "", "", "", "", "" };
		String[] strings_ = new String[literals.length];
		for (int k = 0; k < literals.length; k++) {
			char[] chars = literals[k].toCharArray();
			int p = 0;
			if (chars.length > 0) do {
				chars[p] ^= (p%5==0?93:(p%5==1?101:(p%5==2?35:(p%5==3?116:10))));
				p++;
			} while (p < chars.length);
			strings_[k] = new String(chars).intern();
		}
		strings = strings_;
	}
	
	public FxToolBarView(){
		
	}

	/**
	 * Must run before getButton, addButton or any enable method. Those read the button fields,
	 * which stay null until this assigns them.
	 */
	public void createButtons(boolean initialised) {
		
		this.initialised=initialised;
    	
		forwardButton= new FxButton();
		backButton= new FxButton();
		fitButton= new FxButton();
		toFirstPageButton= new FxButton();
		fastBackButton= new FxButton();
		backPageButton= new FxButton();
		forwardPageButton= new FxButton();
		fastForwardButton= new FxButton();
		toLastPageButton= new FxButton();
		searchButton= new FxButton();
		annotationButton= new FxButton();
		prevPageButton= new FxButton();
        nextPageButton= new FxButton();
        lastPageButton= new FxButton();
        firstButton= new FxButton();
        firstPageButton= new FxButton();
        nextButton= new FxButton();
        sizeButton= new FxButton();
        printButton= new FxButton();
        openButton= new FxButton();
        
       init();
	}

	@Override
	public ViewerButton getButton(int ID) {
		// The IDs listed here are the same modes addButton handles. An unknown ID returns null,
		// but addButton never asks for one: its default case keeps its own new FxButton.
		switch (ID) {

		case 19:
			return backButton;
		case 18:
			return forwardButton;
		case 57:
			return annotationButton;
		case 10:
			return firstPageButton;
		case 58:
			return prevPageButton;
		case 59:
			return nextPageButton;
		case 60:
			return lastPageButton;
		case 61:
			return firstButton;
		case 6:
			return nextButton;
		case 9:
			return sizeButton;
		case 12:
			return fitButton;
		case 1:
			return printButton;
		case 13:
			return searchButton;
		case 29:
			return openButton;
		case 50:
			return toFirstPageButton;
		case 51:
			return fastBackButton;
		case 52:
			return backPageButton;
		case 53:
			return forwardPageButton;
		case 54:
			return fastForwardButton;
		case 55:
			return toLastPageButton;


		default:
			return null;
		}
	}

	/**
	 * Drops the button references and empties the toolbar before dropping it. The enable and
	 * toolbar methods read these fields, so the object should not be used after this.
	 */
	public void release() {
		
		fitButton=null;
		backButton=null;
		forwardButton=null;
		toFirstPageButton=null;
		fastBackButton=null;
		backPageButton=null;
		forwardPageButton=null;
		fastForwardButton=null;
		toLastPageButton=null;
		annotationButton=null;
		prevPageButton=null;
        nextPageButton=null;
        lastPageButton=null;
        firstButton=null;
        searchButton=null;
		
        checkMenuItems=null;
        // Passing the toolbar's own item list to removeAll clears every item.
        if(toolBar!=null)
        toolBar.getItems().removeAll(toolBar.getItems());
		toolBar=null;
	}

	@Override
	public void setBackButtonsEnabled(boolean enable) {
		// Needs createButtons to have run, or these fields are still null.
		backPageButton.setEnabled(enable);
		toFirstPageButton.setEnabled(enable);
		fastBackButton.setEnabled(enable);
	}

	@Override
	public void setForwardButtonsEnabled(boolean newState) {
	
		forwardPageButton.setEnabled(newState);
		toLastPageButton.setEnabled(newState);
		fastForwardButton.setEnabled(newState);
		
	}

	@Override
	public void setPageButtonsEnabled(boolean isMultiFileInUse) {
		
		//ignore if not yet ready
        if(!initialised)
            return;
        
        prevPageButton.setEnabled(isMultiFileInUse);
        
        nextPageButton.setEnabled(isMultiFileInUse);

        lastPageButton.setEnabled(isMultiFileInUse);
        
        firstButton.setEnabled(isMultiFileInUse);
        
        /**first check menu item stays enabled, the others follow the new state*/
        Iterator iterator = checkMenuItems.iterator();
        // Example: with three items and false, the first stays enabled and the second and third
        // are disabled.
        if(iterator.hasNext()){
            
            ((CheckMenuItem) iterator.next()).setDisable(false);
            
            while(iterator.hasNext()){
                
                ((CheckMenuItem) iterator.next()).setDisable(!isMultiFileInUse);
            }
        }
		
	}

	@Override
	public void selectMenuItem(int type) {
		// Positions are 1-based: type 2 selects only the second item and clears the rest. A type
		// of 0, or one larger than the list size, leaves every item cleared.
		int jj=1;
		for (Iterator iterator = checkMenuItems.iterator(); iterator.hasNext(); ) {
            
			javafx.scene.control.CheckMenuItem checkMenuItem = (javafx.scene.control.CheckMenuItem) iterator.next();
             
             checkMenuItem.setSelected(jj==type);
             
             jj++;
            }

	}

	public ArrayList<CheckMenuItem> getCheckMenuItems() {
		return checkMenuItems;
	}

	@Override
	public void updateSeparators() {
		// hasVisibleButton records whether any visible item was seen before the current separator.
		// hasVisibleButtonInGroup records a visible item after it. A separator's visibility is
		// only decided when the next separator, or the end of the list, closes its group.
		boolean hasVisibleButton = false;
		boolean hasVisibleButtonInGroup = false;

		Separator currentSeparator = null;

		for (int i = 0; i != toolBar.getItems().size(); i++) {
			if (toolBar.getItems().get(i) instanceof Separator) {
				if (currentSeparator == null) {
					currentSeparator = (Separator) toolBar.getItems().get(i);
				} else {
					// Example: for [A visible, S1, B hidden, S2, C visible], S1 is hidden here
					// because its group holds no visible item, while S2 is shown after the loop.
					if (hasVisibleButton && hasVisibleButtonInGroup) {
						currentSeparator.setVisible(true);
					} else {
						currentSeparator.setVisible(false);
					}

					// Visible items carry forward, so a later separator still counts items from
					// earlier groups as being before it.
					if (hasVisibleButton || hasVisibleButtonInGroup) {
						hasVisibleButton = true;
					}

					hasVisibleButtonInGroup = false;
					currentSeparator = (Separator) toolBar.getItems().get(i);
				}
			} else {
				if (((Node) toolBar.getItems().get(i)).isVisible()) {
					if (currentSeparator == null) {
						hasVisibleButton = true;
					} else {
						hasVisibleButtonInGroup = true;
					}
				}
			}
		}

		// do it one last time
		if (currentSeparator != null) {
			// The last separator's group is closed by the end of the list rather than by another
			// separator.
			if (hasVisibleButton && hasVisibleButtonInGroup) {
				currentSeparator.setVisible(true);
			} else {
				currentSeparator.setVisible(false);
			}
		}

	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	public void addButton(int type, String altTag,
			String side, int mode, ViewerActions actionsProvider,
			ViewerContext viewerContext,
			ActionListenerProvider actionListenerProvider,ToolBar rightToolBar,ToolBar leftToolBar) {
			
			/**
    		 * add a button to the panel and setup common values
    		 */
    		ViewerButton button = new FxButton();
    		
    
    		// Each known mode takes the prebuilt button from getButton. Some also start disabled,
    		// get a name from the strings table, or get their own action handler, which the
    		// generic handler below then leaves in place.
    		switch (mode) {

    		case 19:
    			button =getButton(mode);
    			button.setEnabled(false);
    			button.setName(strings[3]);
    			break;

    		case 18:
    			button =getButton(mode);
    			button.setEnabled(false);
    			button.setName(strings[4]);
    			break;

    		case 58:
    			button =getButton(mode);
    			button.setEnabled(false);
    			((FxButton)button).setOnAction(new PreviousPageHandler(this,actionsProvider));
    			break;

    		case 59:
    			button =getButton(mode);
    			button.setEnabled(false);
    			((FxButton)button).setOnAction(new NextPageHandler(this,actionsProvider));
    			break;

    		case 57:
    			button =getButton(mode);
    			((FxButton)button).setOnAction(new PrintHandler(this,actionsProvider));
    			break;

    		case 10:
    			button =getButton(mode);
    			button.setName(strings[2]);
    			break;

    		case 6:
    			button =getButton(mode);
    			button.setName(strings[1]);
    			break;

    		case 60:
    			button =getButton(mode);
    			button.setEnabled(false);
    			break;

    		case 61:
    			button =getButton(mode);
    			button.setEnabled(false);
    			break;

    		case 9:
    			button =getButton(mode);
    			break;

    		case 13:
    			button =getButton(mode);
    			break;

    		case 12:
    			button =getButton(mode);
    			button.setName(strings[5]);
    			
    			break;

    		case 1:
    			button =getButton(mode);
    			break;

    		case 29:
    			button =getButton(mode);
    			((FxButton)button).setOnAction(new OpenHandler(this,viewerContext,actionsProvider));
    			button.setName(strings[0]);

    			break;

    		case 50:
    			button =getButton(mode);
    			break;

    		case 51:
    			button =getButton(mode);
    			
    			break;

    		case 52:
    			button =getButton(mode);
    			break;

    		case 53:
    			button =getButton(mode);
    			break;

    		case 54:
    			button =getButton(mode);
    			break;

    		case 55:
    			button =getButton(mode);
    			break;

    		default:
    			break;
    		}
    		
    		((FxButton)button).setOnMouseEntered(new MouseEnterHandler(this));
            ((FxButton)button).setOnMouseExited(new MouseExitHandler(this));
            
            //set the button common values
            button.setup( viewerContext.getResources().getString(side), mode,altTag);	//$NON-NLS-1$
           
                 
            //the generic handler, unless the button has its own
            if (((FxButton) button).getOnAction() == null)
                ((FxButton) button).setOnAction((EventHandler) actionListenerProvider.getHandler());
    		
            // Type 0, or layout mode 4 whatever the type, goes to the main toolbar. Types 1 and 2
            // go to the left and right toolbars, and any other type is configured but not placed.
            int layout = viewerContext.getLayout().getLayoutMode();
    		
    		if(type==0 || layout==4) //default to top
    			toolBar.getItems().add((Button) button);
    		else if(type==1)
    			leftToolBar.getItems().add((Button) button);
    		else if(type==2)
    			rightToolBar.getItems().add((Button) button);
    		
    		// After adding, modes 58, 59, 60, 61, 6 and 13 end up disabled; other modes keep
    		// whatever state the switch set.
    		disableButton(mode);
		
	}

	@Override
	public void updateState(ViewerContext viewerContext) {
// value is the last page the forward buttons can reach: the page count normally, or pages per row
// in a multi-page layout.
int value = viewerContext.getPageView().getPageCount();
		
		if(viewerContext.getLayout().isMultiPage())
			value = viewerContext.getLayout().getPagesPerRow();
		
		// An odd value drops by one in view mode 3, or in mode 4 with SEPARATE_COVER enabled. For
		// example, 7 becomes 6, so the forward group disables once the current page reaches 6.
		if((viewerContext.getPageView().getViewMode()==4 && viewerContext.getPageView().getSettings().isEnabled(ViewMode.SEPARATE_COVER) || viewerContext.getPageView().getViewMode()==3) && ((value&1) == 1)){
			value--;
		}
		// The back group is off only on page 1. Each enable state is applied to this view and also
		// to the context's toolbar.
		if (viewerContext.getLayout().getCurrentPage() == 1) {
			setBackButtonsEnabled(false);
			viewerContext.getToolBar().setBackButtonsEnabled(false);
		} else {
			setBackButtonsEnabled(true);
			viewerContext.getToolBar().setBackButtonsEnabled(true);
		}

		if (viewerContext.getLayout().getCurrentPage() == value) {
			setForwardButtonsEnabled(false);
			viewerContext.getToolBar().setForwardButtonsEnabled(false);
		} else {
			setForwardButtonsEnabled(true);
			viewerContext.getToolBar().setForwardButtonsEnabled(true);
		}

		// The toolbar is hidden only when value is exactly 1.
		viewerContext.getToolBar().setToolBarVisible(value != 1);

		// Scroll settings apply only when a scroll pane exists. Mode 1 turns off both scroll bars
		// and centres the view, mode 5 turns both off without centring, and any other mode scrolls
		// as needed.
		if(viewerContext.getScrollPane()!=null){
			if(viewerContext.getPageView().getViewMode()==1){
				
				viewerContext.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
				
				viewerContext.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);
				
				viewerContext.setCentered(true);
			
			}else if(viewerContext.getPageView().getViewMode()==5){
				
				viewerContext.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
				
				viewerContext.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);
				
				viewerContext.setCentered(false);
			
			}else{
				
				viewerContext.setScrollPolicy(ScrollPolicy.VERTICAL_AS_NEEDED);
				
				viewerContext.setScrollPolicy(ScrollPolicy.HORIZONTAL_AS_NEEDED);
				
				viewerContext.setCentered(false);
			
			}
		}
		
	}
	
    /**
     * Does nothing; createButtons calls it after building the buttons.
     */
    public static void init(){
       
    }
    
    @Override
    public void setToolBarVisible(boolean value){
    	toolBar.setVisible(value);
    }
    
    @Override
    public void setToolBarEnabled(boolean value){
    	// JavaFX uses a disable flag, so the value is inverted.
    	toolBar.setDisable(!value);
    }
    
public void disableButton(int command){
        
	    // Command -10 disables the whole page-navigation and search set at once. Each other listed
	    // command disables its single button, and any other command is ignored.
	    switch (command) {

		
                
		case -10:
			
			    prevPageButton.setEnabled(false);
	            
	            nextButton.setEnabled(false);
	
	            lastPageButton.setEnabled(false);
	            
	            nextPageButton.setEnabled(false);

	            searchButton.setEnabled(false);
                
                break; 	
                
                
            case 58:
                prevPageButton.setEnabled(false);
                
                break;
                
            case 59:
                nextPageButton.setEnabled(false);
                
                break;
            
            case 61:
                firstButton.setEnabled(false);
                
                break;
                
            case 60:
                lastPageButton.setEnabled(false);
                
                break;
                
                
            case 6:
                nextButton.setEnabled(false);
                
                break;
                
            case 13:
                searchButton.setEnabled(false);
                
                break;
	
	    }
    }
        
}

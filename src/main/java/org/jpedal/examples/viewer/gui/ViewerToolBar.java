/*
 * Owns one Swing JToolBar and a fixed set of navigation and command buttons, which init creates
 * together and getButton then looks up by numeric id. addButton takes an id, names and wires that
 * button, and puts it on this toolbar or on one of two toolbars the caller passes in, chosen by
 * the button slot and display style. updateButtons works out an effective page count from the
 * decoder, switches back and forward navigation on or off here and in the menu items, and sets the
 * scroll policy. init must run before the other methods, and clearButtons must come after them.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jpedal.display.ViewMode;
import org.jpedal.examples.viewer.gui.generic.ToolBarView;
import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.examples.viewer.gui.generic.ViewerButton;
import org.jpedal.examples.viewer.gui.swing.SwingButton;
import org.jpedal.gui.ViewerContext;

/**
 * <p/>
 * manages toolbar and buttons
 */

public class ViewerToolBar implements ToolBarView{
	
	/**
	 * Styled by configureToolBar and set to null by clearButtons, so the methods that use it only
	 * work before that call.
	 */
	private JToolBar toolBar = new JToolBar();
	/**
	 * setMenuEnabled and selectMode cast its elements to JMenuItem and treat their order as mode
	 * order; this class never adds to it, and its members are reached through getButtonGroup.
	 */
	ButtonGroup buttonGroup = new ButtonGroup();
	
	private ViewerButton printButton;
	
	private ViewerButton forwardButton;
	
	private ViewerButton backButton;
	
	private ViewerButton cursorButton;
	
	private ViewerButton saveImagesButton;
	
	private ViewerButton pageSizeButton;
	
	private ViewerButton toggleButton;
	
	private ViewerButton aboutButton;
	
	private ViewerButton helpButton;
	
	private ViewerButton openButton;
	
	private ViewerButton saveButton;
	
	private ViewerButton findButton;
	
	private ViewerButton extractButton;
	
	private ViewerButton snapshotButton;
	
	private ViewerButton firstPageButton;
	
	private ViewerButton fastBackButton;
	
	private ViewerButton backPageButton;
	
	private ViewerButton forwardPageButton;
	
	private ViewerButton fastForwardButton;
	
	private ViewerButton lastPageButton;
	
	/**
	 * Set by init; when false, setMenuEnabled returns without touching any button or the group.
	 */
	private boolean extended;
	
	/** get text for interface */
    private static final String[] strings;

    /**
     * create and configure toolbar
     */
    public void init(boolean extended) {
    	
    	// Every button field gets a new SwingButton, so getButton returns a non-null value for the
    	// ids it handles only after this runs; configureToolBar then styles the bar.
    	this.extended=extended;
        
        backButton= new SwingButton();
        
        forwardButton= new SwingButton();
        
        cursorButton= new SwingButton();
        
        firstPageButton= new SwingButton();
        
        fastBackButton= new SwingButton();
        
        backPageButton=new SwingButton();
        
        forwardPageButton= new SwingButton();
        
        fastForwardButton= new SwingButton();
        
        lastPageButton= new SwingButton();
        
        helpButton= new SwingButton();
        
        openButton= new SwingButton();
        
        saveButton= new SwingButton();
        
        findButton= new SwingButton();
        
        extractButton= new SwingButton();
        
        snapshotButton= new SwingButton();
        
        saveImagesButton= new SwingButton();
        
        pageSizeButton= new SwingButton();
        
        toggleButton= new SwingButton();
        
        aboutButton= new SwingButton();
        
        printButton= new SwingButton();
        
        configureToolBar();
    }
    
	@Override
	public ViewerButton getButton(int buttonName)
	{
		// Stays null for any id not listed below, e.g. getButton(2) returns null.
		ViewerButton button=null;
		
		// Ids map one to one onto button fields, and addButton passes its ref straight into this
		// lookup.
		switch(buttonName)
		{
			case 1:
				button=aboutButton;
				break;
			
			case 6:
				button=pageSizeButton;
				break;
				
			case 9:
				button=toggleButton;
				break;
				
			case 10:
				button=saveImagesButton;
				break;
							
			case 12:
				button=cursorButton;
				break;
			case 50:
				button=firstPageButton;
				break;
				
			case 51:
				button=fastBackButton;
				break;
				
			case 52:
				button=backPageButton;
				break;
				
			case 53:
				button=forwardPageButton;
				break;
		
			case 54:
				button=fastForwardButton;
				break;
				
			case 55:
				button=lastPageButton;
				break;
				
			case 57:
				button=openButton;
				break;
				
			case 58:
				button=saveButton;
				break;
				
			case 59:
				button=findButton;
				break;
			
			case 60:
				button=extractButton;
				break;
				
			case 61:
				button=snapshotButton;
				break;
				
			case 13:
				button=helpButton;
				break;
				
			case 18:
				button=backButton;
				break;
				
			case 19:
				button=forwardButton;
				break;
				
			case 29:
				button=printButton;
				break;
		}
		
		return button;
	}
	
	/**
	 * Nulls the navigation and command buttons and the group, and empties and drops the bar; after
	 * this the enable, select and separator methods dereference null fields, so it must be the
	 * last call.
	 */
	public void clearButtons() {

		cursorButton = null;
		forwardButton = null;
		backButton = null;
		firstPageButton = null;
		fastBackButton = null;
		backPageButton = null;
		forwardPageButton = null;
		fastForwardButton = null;
		lastPageButton = null;
		openButton = null;
		saveButton = null;
		findButton = null;
		extractButton = null;
		snapshotButton = null;
		helpButton = null;
		buttonGroup = null;
		
		// A second call finds toolBar already null and skips removeAll.
		if(toolBar!=null) {
			toolBar.removeAll();
		}
		
		toolBar = null;
	}
	
	/**
	 * Switches the three backward page buttons together; updateButtons passes false on page 1.
	 */
	@Override
	public void setBackNavigationEnabled(boolean enable)
	{
		backPageButton.setEnabled(enable);
		firstPageButton.setEnabled(enable);
		fastBackButton.setEnabled(enable);
	}

	/**
	 * Forward counterpart; updateButtons passes false when the current page equals the effective
	 * page count.
	 */
	@Override
	public void setForwardNavigationEnabled(boolean enable) {

		forwardPageButton.setEnabled(enable);
		lastPageButton.setEnabled(enable);
		fastForwardButton.setEnabled(enable);
	}
	
	@Override
	public void setMenuEnabled(boolean enable)
	{
		// A toolbar that is not extended leaves save, find, extract, snapshot and the group
		// untouched.
		if(!extended)
			return;
		
		saveButton.setEnabled(enable);
		findButton.setEnabled(enable);
		extractButton.setEnabled(enable);
		snapshotButton.setEnabled(enable);
		
		Enumeration buttons=buttonGroup.getElements();
		
		// The first group element is always enabled whatever enable is, and only the others follow
		// the argument; an empty group changes nothing.
		if(buttons.hasMoreElements()){
			((JMenuItem)buttons.nextElement()).setEnabled(true);
			
			while(buttons.hasMoreElements())
				((JMenuItem)buttons.nextElement()).setEnabled(enable);
		}

	}
	
	@Override
	public void selectMode(int mode)
	{
		//select the mode
		final Enumeration buttons=buttonGroup.getElements();
		// Counts from 1, so mode 1 selects the first element and mode 3 skips two and selects the
		// third; mode must lie between 1 and the group size.
		int bcount=1;
		while(buttons.hasMoreElements() && bcount!=mode){
			buttons.nextElement();
		bcount++;
		}
		((JMenuItem)buttons.nextElement()).setSelected(true);
	}
	
	public ButtonGroup getButtonGroup()
	{
		return buttonGroup;
	}
	
	 /**
	  * Hides each separator that has no visible non-separator on one of its sides. Example [A,
	  * sep1, sep2, B] with A and B visible: at sep2, sep1 has A before it but nothing after, so it
	  * is hidden; at the end sep2 has an earlier button and B after it, so it is shown.
	  */
	 @Override
	 public void updateSeparators() {
	        //tool bar separators
	        Component[] children = toolBar.getComponents();

	            JSeparator previousChild = null;
	            // The before flag means a visible component appeared anywhere earlier, not just
	            // since the last separator; the after flag covers only the span since the pending
	            // separator.
	            boolean hasButtonBeforeSeparator = false;
	            boolean hasButtonAfterSeparator = false;
	            for (Component child : children) {
	                if (child instanceof JSeparator) {
	                    // The first separator is only recorded, and its visibility is settled when
	                    // the next separator or the end is reached.
	                    if (previousChild == null) {
	                        previousChild = (JSeparator) child;
	                    } else {

	                        if (hasButtonBeforeSeparator && hasButtonAfterSeparator) {
	                            previousChild.setVisible(true);
	                        } else {
	                            previousChild.setVisible(false);
	                        }

	                        //set as having a button if either of the buttons sides were true
	                        hasButtonBeforeSeparator = hasButtonBeforeSeparator || hasButtonAfterSeparator;
	                        // The after flag restarts for the span behind the new pending
	                        // separator.
	                        hasButtonAfterSeparator = false;

	                        previousChild = (JSeparator) child;
	                    }
	                } else {
	                    // Hidden components count as absent when deciding a separator's
	                    // neighbours.
	                    if (child.isVisible()) {
	                        if (previousChild == null) {
	                            hasButtonBeforeSeparator = true;
	                        } else {
	                            hasButtonAfterSeparator = true;
	                        }
	                    }
	                }
	            }

	            // No later separator will settle the last pending one, so it is settled here; with
	            // no separators at all nothing changes.
	            if (previousChild != null) {
	                if (hasButtonBeforeSeparator && hasButtonAfterSeparator) {
	                    previousChild.setVisible(true);
	                } else {
	                    previousChild.setVisible(false);
	                }
	            }
	    }
	 
	 public JToolBar getToolBar()
	 {
		 return toolBar;
	 }
	 
	 /**
	  * Looks up the pre-built button for ref, sets its component name from strings, and for some
	  * ids adds a dedicated action listener. Every button then gets a ButtonMouseListener, its
	  * icon through init, and the provider's shared listener. Placement: slot 0 or display style 4
	  * goes on this toolbar, slot 1 on extraButtons2, and slot 2 on extraButtons with a constraint
	  * from strings; any other slot adds it nowhere.
	  */
	 public void addButton(int button, String titleTip, String buttonIndex, int ref, 
			 ViewerActions actions,
			 ViewerContext context,ActionListenerProvider actionListenerProvider,JToolBar extraButtons,JToolBar extraButtons2)
	 {
		// Kept only when ref matches no case; it is then a new, unnamed button that getButton
		// cannot return.
		ViewerButton jb=new SwingButton();
		SwingButton jb2;
	        
		        switch(ref){

		            case 1:
		                
		                jb=getButton(1);
		                
		                break;

		            case 9:
		                
		                jb=getButton(9);
		                
		                break;

		            case 53:
		                
		                jb=getButton(53);
		                
		                break;

		            case 54:
		                
		                jb=getButton(54);
		                
		                break;

		            case 55:
		                
		                jb=getButton(55);
		                
		                break;

		            // The forward (19) and back (18) buttons are added disabled.
		            case 19:
		                
		                jb=getButton(19);
		                
		                jb.setEnabled(false);
		                jb.setName(strings[5]);
		                break;

		            case 52:
		                
		                jb=getButton(52);
		                
		                break;

		            case 51:
		                
		                jb=getButton(51);
		                break;

		            case 50:
		                
		                jb=getButton(50);
		                
		                break;

		            case 18:
		                
		                jb=getButton(18);
		                
		                jb.setEnabled(false);
		                jb.setName(strings[9]);
		                break;

		            case 13:
		                
		                jb=getButton(13);
		                
		                break;

		            case 29:
		                
		                jb=getButton(29);
		                jb2=(SwingButton)jb;
		                
		                // Print gets a MenuItemActionListener built with both context and actions,
		                // while the open, save, find, extract and snapshot buttons get tool-button
		                // listeners built from actions only.
		                jb2.addActionListener(new MenuItemActionListener(this,context,actions));
		                jb.setName(strings[3]);
		                
		                break;

		            case 57:
		                
		                jb=getButton(57);
		                
		                jb.setName(strings[8]);
		                
		                jb2=(SwingButton)jb;
		                
		                jb2.addActionListener(new ToolButtonActionListener(this,actions));
		                break;

		            case 58:
		                
		                jb=getButton(58);
		                jb.setName(strings[2]);
		                
		                jb2=(SwingButton)jb;
		                
		                jb2.addActionListener(new SecondToolButtonActionListener(this,actions));
		                break;

		            case 60:
		                
		                jb=getButton(60);
		                jb.setName(strings[10]);
		                
		                jb2=(SwingButton)jb;
		                
		                jb2.addActionListener(new FourthToolButtonActionListener(this,actions));
		                break;

		            case 59:
		                
		                jb=getButton(59);
		                jb.setName(strings[6]);
		                
		                jb2=(SwingButton)jb;
		                
		                jb2.addActionListener(new ThirdToolButtonActionListener(this,actions));
		                break;

		            case 61:

		                jb=getButton(61);
		                
		                jb.setName(strings[12]);
		                
		                jb2=(SwingButton)jb;
		                
		                jb2.addActionListener(new FifthToolButtonActionListener(this,actions));
		                break;

		            case 12:
		                
		                jb=getButton(12);
		                
		                jb.setName(strings[1]);
		                break;

		            case 10:
		                
		                jb=getButton(10);
		                
		                jb.setName(strings[4]);
		                
		                break;

		            case 6:
		                
		                jb=getButton(6);
		                
		                jb.setName(strings[11]);
		                break;

		        }
		        
		        // The cast holds because init and the default above create only SwingButton
		        // instances.
		        jb2=(SwingButton)jb;
		         jb2.addMouseListener(new ButtonMouseListener(this));
		          
		        // The icon comes from the context's icon loader, keyed by buttonIndex; ref and
		        // titleTip are passed along with it.
		        jb.init(context.getIconLoader().getIcon(buttonIndex),ref,titleTip);
		        
		          //add action
		          ((AbstractButton)jb).addActionListener((ActionListener)actionListenerProvider.getActionListener());

		         // Style 1 drops the filled background; style 4 puts every button on the main
		         // toolbar whatever its slot.
		         int displayStyle=context.getValues().getDisplayStyle();
		         if(displayStyle==1){
		             ((AbstractButton)jb).setContentAreaFilled(false);
		         }

		         if((button==0) || (displayStyle==4)){

		             toolBar.add((AbstractButton)jb);

		             // In style 4, horizontal glue goes in after the last-page (55) and snapshot
		             // (61) buttons.
		             if((displayStyle==4) &&
		                     ((ref==55) || (ref==61)))
		            	 toolBar.add(Box.createHorizontalGlue());

		         }else if(button==1)
		             extraButtons2.add((AbstractButton)jb);
		         else if(button==2)
		             extraButtons.add((AbstractButton)jb,strings[7]);
	 } 
	 
	@Override
	public void updateButtons(ViewerContext context) 
	    {
	        int pageCount = context.getDecoder().getPageCount();
	
	        // When the values flag an alternative count, it replaces the decoder's page count.
	        if (context.getValues().usesAlternativePageCount()) {
	            pageCount = context.getValues().getAlternativePageCount();
	        }
	
	        //handle separate cover
	        if (((context.getDecoder().getDisplayView() == 4) && (context.getDecoder().getDisplay().isEnabled(ViewMode.SEPARATE_COVER)))
	                || ((context.getDecoder().getDisplayView() == 3))) {
	
	            // In view 3, or view 4 with separate cover on, an odd count is rounded down, e.g.
	            // 7 becomes 6, so forward navigation turns off at page 6.
	            if ((pageCount & 1) == 1) {
	                pageCount--;
	            }
	        }
	
	        // Toolbar and menu items are kept in step; page 1 turns back navigation off in both.
	        if (context.getValues().getCurrentPage() == 1) {
	            setBackNavigationEnabled(false);
	            context.getMenuItems().setBackNavigationEnabled(false);
	        } else {
	            setBackNavigationEnabled(true);
	            context.getMenuItems().setBackNavigationEnabled(true);
	        }
	
	
	        // This is an equality test, e.g. page 6 of an effective count of 6 turns forward
	        // navigation off in both.
	        if (context.getValues().getCurrentPage() == pageCount) {
	            setForwardNavigationEnabled(false);
	            context.getMenuItems().setForwardNavigationEnabled(false);
	        } else {
	            setForwardNavigationEnabled(true);
	            context.getMenuItems().setForwardNavigationEnabled(true);
	        }
	
	        // Menu page navigation is off only when the count is exactly 1.
	        context.getMenuItems().setPageNavigationEnabled((pageCount != 1));
	
	        //fix scrolling as well
	        if (context.getFrame() != null) {
	            // Scroll policy changes only when a frame exists: view 1 turns both scrollbars off
	            // and fixes scrolling, view 5 turns them off without fixed scrolling, and any
	            // other view scrolls as needed.
	            if (context.getDecoder().getDisplayView() == 1) {
	                context.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
	                context.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);
	                context.setFixedScrolling(true);
	            } else if (context.getDecoder().getDisplayView() == 5) {
	                context.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
	                context.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);
	                context.setFixedScrolling(false);
	            } else {
	                context.setScrollPolicy(ScrollPolicy.VERTICAL_AS_NEEDED);
	                context.setScrollPolicy(ScrollPolicy.HORIZONTAL_AS_NEEDED);
	                context.setFixedScrolling(false);
	            }
	        }
	
	    }

	    /**
	     * Set toolbar layout
	     */
	    public void configureToolBar() {

	        // Called from init after the buttons exist; it styles only the bar: no border, leading
	        // flow layout, not floatable, and a plain 8-point font whose family name comes from
	        // strings.
	        toolBar.setBorder(BorderFactory.createEmptyBorder());
	        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
	        
	        toolBar.setFloatable(false);
	        
	        toolBar.setFont(new Font(strings[0],Font.PLAIN,8));
	    }
	    
	    @Override
	    public void setToolBarVisible(boolean visible)
	    {
	    	toolBar.setVisible(visible);
	    }
	    
	    @Override
	    public void setToolBarEnabled(boolean enable)
	    {
	    	toolBar.setEnabled(enable);
	    }
	    
		static{
			// Table of component names, the font family and the extraButtons constraint used
			// above; each char is XORed with key[pos%5] and the result is interned.
			final String[] encoded={"","","","","","","","","","","","",""};
			final char[] key={46,102,68,27,104};
			strings=new String[encoded.length];
			for(int n=0;n<encoded.length;n++){
				final char[] chars=encoded[n].toCharArray();
				for(int pos=0;pos<chars.length;pos++)
					chars[pos]=(char)(chars[pos]^key[pos%5]);
				strings[n]=new String(chars).intern();
			}
		}
}

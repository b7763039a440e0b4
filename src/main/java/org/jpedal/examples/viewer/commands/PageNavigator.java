/*
 * Handles page navigation for the viewer. Every entry point (typed page, arguments, first/last,
 * next/previous, skip ten) works out a signed page delta and passes it to movePages, which picks
 * turnPagesForward or turnPagesBackward by its sign. Those compute the target with getNewPage and
 * align it to page pairs in display views 3 and 4. They then apply it through a PageSource, start
 * an animated turn thread, or redraw directly. Static state is shared by all callers:
 * navigationBusy stops nested moves, pageNavigationLocked marks a running animation and disables
 * the buttons, and currentPage with pageSource drive the page-source path.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Point;
import org.jpedal.Decoder;
import org.jpedal.DecoderPanel;
import org.jpedal.display.ViewMode;
import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.ViewerCommands;
import org.jpedal.examples.viewer.gui.Commands;
import org.jpedal.gui.ViewerContext;
import org.jpedal.io.PageSource;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

/**manage page navigation events*/
public class PageNavigator {

    /**
     * Message fragments decoded at class load and read by index in the methods below, so their
     * order must not change.
     */
    private static final String[] TEXTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    /**
     * Set true when an animated turn starts; while true, no further animation is started and the
     * navigation buttons stay disabled.
     */
    private static boolean pageNavigationLocked;
    /**
     * One-based page used only by the page-source path; -1 until set.
     */
    private static int currentPage = -1;

    /**
     * While null, refreshFromPageSource does nothing.
     */
    private static PageSource pageSource;
    
    /**
     * Guard for movePages: a call made while a move is in progress is dropped, not queued.
     */
    private static boolean navigationBusy;

    /**
     * stored text is XOR-encoded with a repeating 5 value key
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        // Same position-modulo-5 XOR scheme as elsewhere, with this class's own keys.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * code to go to required page
     */
    public static void gotoPageFromString(final String inputValue,final ViewerContext currentGUI,final ViewerBusy commands, final Decoder decode_pdf) {
        
        // Only the first element of the split is parsed as the page number.
        String[] items = inputValue.split("");
        String page = items[0];
        
        /**
         * check page in range
         */
        int newPageNumber=0;
        
        try {
            // A non-numeric entry throws here and is reported in the catch, which leaves the
            // viewer on the current page.
            newPageNumber = Integer.parseInt(page);
            
            // An unavailable page shows a message, puts the current page back in the page counter
            // and returns without moving.
            if(!decode_pdf.isPageAvailable(newPageNumber)){
                currentGUI.showMessage(TEXTS[8]+newPageNumber+TEXTS[3]);
                currentGUI.setText(Commands.PAGECOUNTER2,String.valueOf(commands.getCurrentPage()));
                return;
            }
            
            boolean isOdd = (newPageNumber & 1) == 1; //flag if odd
            
            /**
             * move back page so it is the start of a pair in facing views
             */
            if(decode_pdf.getDisplayView()==4 || decode_pdf.getDisplayView()==3){
                // In facing view 4 without a separate cover, pairs start on odd pages, so an even
                // entry steps back (4 becomes 3) and an odd one is kept. With a separate cover, an
                // odd entry other than 1 steps back (5 becomes 4).
                if((decode_pdf.getDisplay().isEnabled(ViewMode.SEPARATE_COVER) || decode_pdf.getDisplayView()!=4) && isOdd && newPageNumber != 1){
                    newPageNumber--;
                }else if(!decode_pdf.getDisplay().isEnabled(ViewMode.SEPARATE_COVER) && !isOdd){
                    newPageNumber--;
                }
            }
            
            // An adjusted page outside 1..pageCount is reported and replaced by the current page,
            // which makes the delta below zero.
            boolean outOfBounds = newPageNumber > decode_pdf.getPageCount() || newPageNumber < 1;
            
            //decide if page is too big
            if (outOfBounds) {
                currentGUI.showMessage(Messages.getMessage(TEXTS[7]) + ' ' + page + ' ' + Messages.getMessage(TEXTS[5]) + ' ' + (decode_pdf.getPageCount()));
                newPageNumber = commands.getCurrentPage();
                
                currentGUI.updatePageNumber();
                
            }
            
        } catch (Exception e) {
            currentGUI.showMessage('>'+page+TEXTS[6]+Messages.getMessage(TEXTS[4])+ ' ' +e);
            newPageNumber = commands.getCurrentPage();
            currentGUI.setText(Commands.PAGECOUNTER2,String.valueOf(commands.getCurrentPage()));
        }
        
        // A zero delta makes movePages return at once.
        int pagesToMove=newPageNumber-commands.getCurrentPage();
        movePages(pagesToMove, commands,decode_pdf,currentGUI);
        
        if(decode_pdf.getDisplayView()==5){
            movePages(0, commands,decode_pdf,currentGUI);
        }
    }
    
    /**
     * code to go to required page
     */
    public static void gotoPageFromArgs(final Object[] parentCommand,final ViewerContext currentGUI,final ViewerBusy commands, final Decoder decode_pdf) {

        String inputValue = null;
        // Without arguments the user is asked for a page; a cancelled dialog gives null and
        // nothing moves.
        if (parentCommand == null) {
            inputValue = currentGUI.showInputDialog(Messages.getMessage(TEXTS[1]), Messages.getMessage(TEXTS[0]), 3);
            if (inputValue != null)  //ensure input
                gotoPageFromString(inputValue,currentGUI,commands,decode_pdf);
        }else{
            // With arguments, the first element must be the page number as a String.
            gotoPageFromString((String) parentCommand[0],currentGUI,commands,decode_pdf);
        }
    }

    /**
     * goto last page in document
     */
    public static void gotoLastPage(final Object[] parentCommand, final ViewerBusy commands,
            final Decoder decode_pdf, final ViewerContext currentGUI) {

        if (parentCommand == null && commands.getSelectedFile() != null) {

            // The delta reaches the last page exactly, e.g. 12 pages from page 5 moves 7;
            // single-page documents and the last page itself are skipped.
            int pageCount = commands.getPageCount();
            if (pageCount > 1 && pageCount - commands.getCurrentPage() > 0) //ensure in range
                movePages(pageCount - commands.getCurrentPage(), commands, decode_pdf, currentGUI);

        }
    }

    /**
     * goto first page in document
     */
    public static void gotoFirstPage(final Object[] parentCommand, final ViewerBusy commands,
            final Decoder decode_pdf,final ViewerContext currentGUI) {

        if (parentCommand == null && commands.getSelectedFile() != null) {

            // The negative delta lands on page 1, e.g. from page 7 it moves -6.
            int pageCount = commands.getPageCount();
            if (pageCount > 1 && commands.getCurrentPage() != 1)//stay on first page
                movePages(-(commands.getCurrentPage() - 1), commands, decode_pdf, currentGUI);

        }
    }
    
    /**
     * code to move 10 pages forward
     */
    public static void skipForwardTenPages(final Object[] parentCommand,final ViewerBusy commands,final Decoder decode_pdf,
            final ViewerContext currentGUI) {

        if (parentCommand == null && commands.getSelectedFile() != null) {
            // Stops at the last page, e.g. 25 pages from page 20 moves 5 rather than 10.
            if (commands.getPageCount() < commands.getCurrentPage() + 10)
                movePages(commands.getPageCount() - commands.getCurrentPage(), commands, decode_pdf, currentGUI);
            else
                movePages(10, commands, decode_pdf, currentGUI);
        }
    }
    
    /**
     * code to move to next page
     */
    public static void nextPage(final Object[] parentCommand, final ViewerBusy commands,
            final Decoder decode_pdf, final ViewerContext currentGUI) {
        
        // Without arguments this is a single step forward and returns without waiting.
        if (parentCommand == null) {
            if (commands.getSelectedFile() != null) {
                movePages(1, commands,decode_pdf,currentGUI);
            }
            return;
        }

        if (commands.getSelectedFile() != null) {
            // With arguments, the first element is parsed as the step count; a non-numeric value
            // throws out of this method.
            int pagesToMove=Integer.parseInt((String) parentCommand[0]);
            movePages(pagesToMove, commands,decode_pdf,currentGUI);
        }
        
        //allow time for new page to draw
        while (ViewerBusy.isBusy()) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                if(DebugLog.isEnabled())
                    DebugLog.log(TEXTS[2]+e);
            }
        }
    }
    
    /**
     * code to move back a page
     */
    public static void previousPage(final Object[] parentCommand, final ViewerBusy commands,
            final Decoder decode_pdf, final ViewerContext currentGUI) {
        
        // Without arguments this is a single step back and returns without waiting.
        if (parentCommand == null) {
            if (commands.getSelectedFile() != null) {
                movePages(-1, commands,decode_pdf,currentGUI);
            }
            return;
        }

        if (commands.getSelectedFile() != null) {
            int pagesToMove=Integer.parseInt((String) parentCommand[0]);
            // The parsed count is negated, so a positive argument always moves backwards.
            movePages(-pagesToMove, commands,decode_pdf,currentGUI);
        }
        
        //allow time for new page to draw
        while (ViewerBusy.isBusy()) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                if(DebugLog.isEnabled())
                    DebugLog.log(TEXTS[13]+e);
            }
        }
    }
    
    /**
     * code to move back 10 pages
     */
    public static void skipBackTenPages(final Object[] parentCommand,final ViewerBusy commands,
            final Decoder decode_pdf,final ViewerContext currentGUI) {

        if (parentCommand == null && commands.getSelectedFile() != null) {
            // Stops at page 1, e.g. from page 7 it moves -6, from page 15 it moves -10.
            if (commands.getCurrentPage() <= 10)
                movePages(-(commands.getCurrentPage() - 1), commands,decode_pdf,currentGUI);
            else
                movePages(-10, commands,decode_pdf,currentGUI);
        }
    }

    /**
     * work out target page, moving by a pair of pages in facing views
     */
    private static int getNewPage(final int displayView, final int page, final int pageCount, int pagesToMove) {
        // In facing views a single step becomes two pages, except a step back from page 2 or a
        // step forward from the second-last page. Example: page 4 of 10 forward gives 6, but page
        // 9 of 10 forward gives 10.
        if (displayView == 4 || displayView == 3) {
            if (pagesToMove == -1 && page != 2)
                pagesToMove = -2;
            if (pagesToMove == 1 && page != pageCount - 1)
                pagesToMove = 2;
        }
        return page + pagesToMove;
    }

    /**
     * navigate through the pages
     */
    public static void movePages(final int pagesToMove, final ViewerBusy commands, final Decoder decode_pdf,final ViewerContext currentGUI) {
        
        //ignore if move of 0
        if (pagesToMove == 0)
            return;
        
        /**
         * move the pages
         */
        if(!navigationBusy){
            
            // Set before turning and cleared afterwards; the turn methods may also clear it early
            // on an unavailable page.
            navigationBusy = true;
            
            if (pagesToMove > 0) {
                
                turnPagesForward(pagesToMove, commands, decode_pdf, currentGUI);
                
            } else {
                
                turnPagesBackward(pagesToMove, commands, decode_pdf, currentGUI);
                
            }
            
            //keep page selector in step
            if (currentGUI.getPageSelector() != null) {

                // The page selector is zero-based, hence the minus one.
                currentGUI.selectPage(commands.getCurrentPage() - 1);
            }
            
            // Button states and the page counter are refreshed after every move, whichever path
            // was taken.
            currentGUI.getGuiItems().refreshStates(currentGUI);
            currentGUI.updatePageNumber();
            
            navigationBusy = false;
        }
    }

    private static void turnPagesForward(final int pagesToMove, final ViewerBusy commands, final Decoder decode_pdf, final ViewerContext currentGUI) {
        // work out page number
        int newPage = getNewPage(decode_pdf.getDisplayView(), commands.getCurrentPage(), decode_pdf.getPageCount(), pagesToMove);

        // get document to see if page exists
        if (!decode_pdf.isPageAvailable(newPage)) {
            // An unavailable target is reported and the busy flag is cleared before returning.
            currentGUI.showMessage(TEXTS[11] + newPage + TEXTS[10]);
            navigationBusy = false;
            return;
        }

        // While the viewer is busy, the move is reported and dropped.
        if (ViewerBusy.isBusy()) {
            currentGUI.showMessage(Messages.getMessage(TEXTS[12]));
        } else if (newPage >= 1) {

            // Documents backed by a page source skip pair alignment and animation.
            if (commands.usesPageSource()) {

                applyPageChange(commands, decode_pdf, currentGUI, pagesToMove, newPage);

            } else {

                // pages to move, counted in pairs in facing mode
                int actualPagesToMove = pagesToMove;

                // adjust pages for special views
                if (decode_pdf.getDisplayView() == 4 || decode_pdf.getDisplayView() == 3) {

                    // View 4 without a separate cover: even targets step back to odd, and the
                    // delta is counted in pairs. From page 3 to 5 gives (5+1)/2 - (3+1)/2 = 1.
                    if (!decode_pdf.getDisplay().isEnabled(ViewMode.SEPARATE_COVER) && decode_pdf.getDisplayView() == 4) { // always pairs
                        if ((newPage & 1) == 0)
                            newPage--; // adjust even numbers to odd
                        if (decode_pdf.getDisplayView() == 4) // facing mode
                            actualPagesToMove = (newPage + 1) / 2 - (commands.getCurrentPage() + 1) / 2;

                    } else {
                        // With a separate cover or in view 3, targets are clamped to at least 1
                        // and odd pages above 1 step back to even. In view 4 the delta is
                        // newPage/2 - current/2, e.g. page 2 to 4 gives 1.
                        if (pagesToMove == -1)
                            newPage--;
                        if (newPage < 1)
                            newPage = 1;

                        // adjust odd numbers to even, except for page 1
                        if ((newPage & 1) == 1 && newPage != 1)
                            newPage--;

                        //move on number of pairs
                        if (decode_pdf.getDisplayView() == 4)
                            actualPagesToMove = newPage / 2 - commands.getCurrentPage() / 2;
                    }
                }

                // Animation is used only for a forward move of exactly one pair in view 4 with
                // turnover enabled and allowed by the GUI, in a document that is not two pages
                // long, with the renderer idle and no animation already running.
                boolean isAnimated = actualPagesToMove == 1 && decode_pdf.getDisplayView() == 4 &&
                        decode_pdf.getDisplay().isEnabled(ViewMode.TURNOVER_ON) && currentGUI.isPageTurnAllowed() &&
                        decode_pdf.getPageCount() != 2 && (newPage != commands.getCurrentPage() - 1 || newPage == 1) &&
                        !decode_pdf.getRenderer().isBusy() && !pageNavigationLocked;

                if (isAnimated) { //animate TURN OVER

                    animatePageTurn((DecoderPanel) decode_pdf, currentGUI, commands, newPage, false);

                } else{
                    updatePageDisplay(decode_pdf, currentGUI, commands, newPage);
                }
            }
        }
    }

    private static void turnPagesBackward(final int pagesToMove, final ViewerBusy commands, final Decoder decode_pdf, final ViewerContext currentGUI) {
        // work out page number
        int newPage = getNewPage(decode_pdf.getDisplayView(), commands.getCurrentPage(), decode_pdf.getPageCount(), pagesToMove);

        // Same availability check as moving forward, with its own messages.
        if (!decode_pdf.isPageAvailable(newPage)) {
            currentGUI.showMessage(TEXTS[16] + newPage + TEXTS[14]);
            navigationBusy = false;
            return;
        }

        // A busy viewer drops the move; otherwise only targets not past the last page are applied.
        if ((ViewerBusy.isBusy())){
            currentGUI.showMessage(Messages.getMessage(TEXTS[15]));
        }else if(newPage<=commands.getPageCount()) {

            if (commands.usesPageSource()) {
                applyPageChange(commands, decode_pdf, currentGUI, pagesToMove, newPage);
            } else {

                // pages to move, counted in pairs in facing mode
                int actualPagesToMove = pagesToMove;

                // adjust pages for special views
                if (decode_pdf.getDisplayView() == 4 || decode_pdf.getDisplayView() == 3) {

                    // Pairs start on odd pages: from page 5, one back gives 3 from getNewPage,
                    // which stays odd, and the delta is 2 - 3 = -1.
                    if (!decode_pdf.getDisplay().isEnabled(ViewMode.SEPARATE_COVER) && decode_pdf.getDisplayView() == 4) { // always pairs
                        if ((newPage & 1) == 0)
                            newPage--; // adjust even numbers to odd

                        actualPagesToMove = (newPage + 1) / 2 - (commands.getCurrentPage() + 1) / 2;

                    } else {
                        // The target is clamped to the last page, then odd pages above 1 step back
                        // to even, and in view 4 the delta is counted in pairs.
                        if (newPage > commands.getPageCount())
                            newPage = commands.getPageCount();
                        if ((newPage & 1) == 1 && newPage != 1)
                            newPage--; // adjust odd numbers to even
                        if (decode_pdf.getDisplayView() == 4) // facing mode
                            actualPagesToMove = newPage / 2 - commands.getCurrentPage() / 2;
                    }
                }
                
                // A backward animation needs a move of exactly one pair into a different pair than
                // the current one, with the same view, turnover, page-count and renderer
                // conditions as forward.
                boolean animateAcrossTwo = actualPagesToMove == -1 && decode_pdf.getDisplayView() == 4 && decode_pdf.getDisplay().isEnabled(ViewMode.TURNOVER_ON) && decode_pdf.getPageCount() != 2 && currentGUI.isPageTurnAllowed() && newPage / 2 != commands.getCurrentPage() / 2 && !decode_pdf.getRenderer().isBusy();

                if (animateAcrossTwo && !pageNavigationLocked) {
                    animatePageTurn((DecoderPanel) decode_pdf, currentGUI, commands, newPage, true);

                } else
                    updatePageDisplay(decode_pdf, currentGUI, commands, newPage);
            }
        }
    }
    
    private static void animatePageTurn(final DecoderPanel decode_pdf,
            final ViewerContext currentGUI, final ViewerBusy commands,
            final int newPage, final boolean backwardsTurn) {
        
        // Page 1's size and rotation stand for every page in the animation.
        float pageWidth = decode_pdf.getPageData().getPageWidth(1);
        float pageHeight = decode_pdf.getPageData().getPageHeight(1);
        
        int rotation = decode_pdf.getPageData().getRotation(1);
        // At 90 or 270 degrees the width and height are swapped, so the corners follow the shown
        // orientation.
        if ((rotation % 180) == 90) {
            // swap values for rotated pages
            final float temp = pageWidth;
            pageWidth = pageHeight;
            pageHeight = temp;
        }
        
        // Start point.
        final Point previousPageRightCorner = new Point();
        // The corners sit one page width either side of the visible centre at the page's bottom
        // edge. Forward with width 1000 and pages 300 wide, the start x is 800 and the end x is
        // 500; backward, the start x is 200.
        previousPageRightCorner.x = (int) (decode_pdf.getVisibleRect().getWidth() / 2);
        if (backwardsTurn) {
            previousPageRightCorner.x -= pageWidth;
        } else {
            previousPageRightCorner.x += pageWidth;
        }
        previousPageRightCorner.y = (int) (decode_pdf.getTopInset() + pageHeight);
        
        // End point.
        final Point nextPageLeftCorner = new Point();
        nextPageLeftCorner.x = (int) ((decode_pdf.getVisibleRect().getWidth() / 2) + pageWidth);
        if (backwardsTurn) {
            nextPageLeftCorner.x += pageWidth;
        } else {
            nextPageLeftCorner.x -= pageWidth;
        }
        nextPageLeftCorner.y = (int) (decode_pdf.getTopInset() + pageHeight);
        
        final Thread t = new PageTurnAnimator(
            backwardsTurn,
            nextPageLeftCorner,
            previousPageRightCorner,
            decode_pdf,
            commands,
            newPage,
            currentGUI);
        
        t.setDaemon(true); // Want this thread to die if viewer is closed early.
        // Locking before start disables the navigation buttons, so no further move can begin while
        // the thread turns to newPage.
        setPageNavigationLocked(true, currentGUI);
        t.start();
    }

    /*
     * tell view to refresh pages
     */
    private static void updatePageDisplay(final Decoder decode_pdf, final ViewerContext currentGUI, final ViewerBusy commands,
            final int newPage){
        
        //now make it official
        commands.setCurrentPage(newPage);
        
        // Views 2 and 3 reset the whole view and clear the busy flag here; other views redraw only
        // the new page.
        if ((decode_pdf.getDisplayView() == 2)|| (decode_pdf.getDisplayView() == 3)) {
            currentGUI.resetView();
            currentGUI.updatePageNumber();
            navigationBusy=false;
        } else {
            
            //update all the displays
            currentGUI.setStatusMessage(TEXTS[9] + commands.getCurrentPage());
            
            // The new page has already been stored, so this draws the page just set.
            decode_pdf.updateView(currentGUI.getDisplayPane(), commands.getCurrentPage());
            
            //reset view if required
            if (commands.isResetOnPageChange())
                currentGUI.resetView();
            
        }
    }
    
    private static void applyPageChange(ViewerBusy commands, Decoder decode_pdf, ViewerContext currentGUI, int pagesToMove, int newPage) {
        
        // Converts the stored one-based page to a zero-based index and adds the delta, e.g. page 3
        // plus 2 gives index 4.
        commands.setPageIndex(PageNavigator.currentPage -1 + pagesToMove);
        refreshFromPageSource(commands, decode_pdf);
        
        commands.setCurrentPage(newPage);
        
        // Reads back the index so the stored page matches what was set: index 4 becomes page 5.
        PageNavigator.currentPage = commands.getPageIndex() + 1;

        currentGUI.updatePageNumber();
        
        ((DecoderPanel) decode_pdf).repaint();
    }

    public static void refreshFromPageSource(ViewerBusy commands, Decoder decode_pdf) {
        // Nothing happens without a page source, and a null page image leaves the display
        // untouched.
        if(pageSource !=null) {
            commands.setPageImage(pageSource.getPage(commands.getPageIndex()));

            if(commands.getPageImage()!=null){

                //refresh display with the new page
                decode_pdf.getPageCache().clear();
                // The page cache is cleared first so the refresh cannot reuse a rendering of the
                // previous page.
                decode_pdf.getDisplay().refresh();

                PageViewUpdater.update(decode_pdf, commands);
            }
        }
        
    }
    
    public static void setPageNavigationLocked(final boolean locked, final ViewerContext currentGUI) {
        pageNavigationLocked = locked;
        
        // Locking disables the six navigation buttons. Unlocking does not enable them all but lets
        // refreshStates work their states out again.
        if(locked){ //disable buttons
            currentGUI.getGuiItems().getItem(ViewerCommands.FORWARDPAGE).setEnabled(false);
            currentGUI.getGuiItems().getItem(ViewerCommands.BACKPAGE).setEnabled(false);
            currentGUI.getGuiItems().getItem(ViewerCommands.FFORWARDPAGE).setEnabled(false);
            currentGUI.getGuiItems().getItem(ViewerCommands.FBACKPAGE).setEnabled(false);
            currentGUI.getGuiItems().getItem(ViewerCommands.LASTPAGE).setEnabled(false);
            currentGUI.getGuiItems().getItem(ViewerCommands.FIRSTPAGE).setEnabled(false);
        }else{
            currentGUI.getGuiItems().refreshStates(currentGUI);
        }
        
    }
    
    public static boolean isPageNavigationLocked() {
        return pageNavigationLocked;
    }

    /**
     * Sets the one-based page from which applyPageChange computes its next index.
     */
    public static void setCurrentPage(int currentPage) {
        PageNavigator.currentPage = currentPage;
    }

    public static PageSource getPageSource() {
        return pageSource;
    }

    public static void setPageSource(PageSource pageSource) {
        PageNavigator.pageSource = pageSource;
    }
}

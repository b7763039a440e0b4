/*
 * Steps backwards through search results. It selects the previous hit on the current page or, when
 * at the first hit or on a page with none, the last hit on an earlier page, wrapping from page 1
 * to the last page. The chosen ResultList is shown in the gui and, if the viewer is not busy, the
 * viewer moves to that hit's page, rebuilds text highlights and redraws. The returned Integer is
 * null for an ordinary step, or a ViewerConstants SEARCH_ state for wrapped, no results or start
 * reached.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.examples.viewer.ViewerBusy;

public class PreviousPageCommand {

    public static Object execute(final Object[] argument,
                                 final ViewerBusy viewerBusy,
                                 final org.jpedal.gui.ViewerGui gui,
                                 final org.jpedal.PdfDecoder decode_pdf,
                                 final org.jpedal.examples.viewer.gui.generic.ResultsPanel thumbnails) {

        // Stays null unless a wrap, an empty result set or the first result is detected; later
        // assignments override earlier ones, so START_REACHED wins over WRAPPED.
        Integer searchStatus =null;
        org.jpedal.examples.viewer.gui.generic.ResultList current = null;

        // Any non-null argument array skips all work and returns null, since current also stays
        // null.
        if (argument == null) {

            //get results for current page
            current = thumbnails.getResultList(viewerBusy.getCurrentPage());
            // Here page is the selected hit index within this page's list, not a page number.
            int page = current.getSelectedIndex();

            // With nothing selected, the first hit is selected, so the branch below treats it as
            // the start and moves to an earlier page.
            if (page < 0) {
                page = 0;
                current.setSelectedIndex(page);
            }

            // Remembered so the multi-page highlight rebuild runs only when the step really
            // changed page.
            final int startPage = viewerBusy.getCurrentPage();

            //move to an earlier page if at start of this one
            if ((page == 0) || (current.getResultCount() == 0)) {

                //calculate prev page
                int nextPage = viewerBusy.getCurrentPage() - 1;

                //wrap round to last page if below 1
                if (nextPage < 1) {
                    // Example: on page 1 of a 10-page file, nextPage becomes 0 and wraps to 10.
                    nextPage = viewerBusy.getPageCount();
                }

                current = thumbnails.getResultList(nextPage);

                //keep going back till we find page with contents
                while ((current.getResultCount() < 1) && (nextPage > 0) && (thumbnails.getDisplayMode() == 2)) {

                    // The list is fetched before decrementing, so after the loop nextPage is one
                    // below the page held in current. Example: if page 5 is empty and page 4 has
                    // hits, the loop ends holding page 4's list with nextPage 3. The scan only
                    // runs in display mode 2.
                    current = thumbnails.getResultList(nextPage);
                    nextPage--;
                }

                // Reached only when the scan ran down to 0 without finding hits; the search then
                // restarts from the last page and reports SEARCH_WRAPPED.
                if ((current.getResultCount() < 1) && (nextPage == 0)) {

                    nextPage = viewerBusy.getPageCount(); //go back to end

                    current = thumbnails.getResultList(nextPage);
                    searchStatus = org.jpedal.examples.viewer.ViewerConstants.SEARCH_WRAPPED;

                    //keep going back till we find page with contents
                    while ((current.getResultCount() < 1) && (nextPage >= viewerBusy.getCurrentPage()) && (thumbnails.getDisplayMode() == 2)) {

                        // This second scan stops once nextPage drops below the current page, so it
                        // does not revisit the pages already scanned before the wrap.
                        current = thumbnails.getResultList(nextPage);

                        nextPage--;

                    }
                }

                //go to last item on page
                page = current.getResultCount() - 1;

                //no results on page
                if (current.getResultCount() < 1) {
                    // Every scanned page was empty, so page is -1 here and that is what gets set
                    // as the selection.
                    searchStatus = org.jpedal.examples.viewer.ViewerConstants.SEARCH_NO_RESULTS;
                }

            } else {
                // Otherwise it just steps to the previous hit on the same page; for example, index
                // 3 becomes 2.
                page--;
            }

            // The list is handed to the gui before its selection is set.
            gui.setResults(current);
            current.setSelectedIndex(page);



            //move in viewer
            if (!ViewerBusy.isProcessing()) {
                // Scaling is read before the page changes, so setPageParameters keeps the current
                // zoom.
                final float scaling = gui.getScaling();

                //get selected index
                page = current.getSelectedIndex();

                //reset highlights
                if (!viewerBusy.isMultiPage()) {
                    // In single-page mode old highlights are cleared here; in multi-page mode they
                    // are added per page further down.
                    decode_pdf.getTextHighlighter().clear();
                }


                //get page number and move
                if (page != -1) {
                    // getPageNumbers runs parallel to getAreas, so entry i holds the page of hit
                    // i.
                    final Object pageObj = current.getPageNumbers().get(page);

                    if (pageObj != null) {
                        final int pageNumber = (Integer) pageObj;

                        // The page parameters and layout change only when the hit is on a
                        // different page; a hit on the same page gets only its highlight and a
                        // redraw.
                        if (viewerBusy.getCurrentPage() != pageNumber) {
                            viewerBusy.setCurrentPage(pageNumber);

                            gui.setStatusMessage(org.jpedal.utils.Messages.getMessage(Strings[0]) + ' ' + viewerBusy.getCurrentPage());

                            decode_pdf.setPageParameters(scaling, viewerBusy.getCurrentPage());

                            gui.relayoutPages();
                        }

                        //make sure finished
                        while (ViewerBusy.isProcessing()) {

                            try {
                                // Polls every five seconds until the processing flag clears, so
                                // that highlights go onto a finished page; an interrupt is only
                                // logged and the wait carries on.
                                Thread.sleep(5000);
                            } catch (final Exception e) {

                                if (org.jpedal.utils.DebugLog.isEnabled()) {
                                    org.jpedal.utils.DebugLog.write(Strings[1] + e);
                                }
                            }
                        }

                        //rebuild highlight areas when the page changed
                        if ((startPage != pageNumber) && viewerBusy.isMultiPage()) {

                            // Collects every hit area on the new page, not only the selected one.
                            final org.jpedal.utils.repositories.generic.IntArrayCollector currentPage = new org.jpedal.utils.repositories.generic.IntArrayCollector();

                            for(int ii=0;ii!=current.getResultCount();ii++){
                                // Each area is either a single int[] box or an int[][] of several
                                // boxes, and both forms are flattened into the collector.
                                if((Integer)current.getPageNumbers().get(ii)==pageNumber){
                                    final Object cordObj=current.getAreas().get(ii);

                                    if(cordObj instanceof int[])
                                        currentPage.add((int[]) cordObj);
                                    if(cordObj instanceof int[][]){
                                        final int[][] cord=(int[][]) cordObj;
                                        for (final int[] acCord : cord) currentPage.add(acCord);
                                    }
                                }
                            }

                            currentPage.trim();

                            final int[][] r=currentPage.toArray();

                            decode_pdf.getTextHighlighter().addHighlights(r,true,pageNumber);
                        }

                        //enter bounding box in viewer
                        if (!viewerBusy.isMultiPage()) {
                            // Single-page mode highlights only the selected hit, wrapping a lone
                            // box into a one-element array.
                            final Object cordObj=current.getAreas().get(page);
                            if(cordObj instanceof int[])
                                decode_pdf.getTextHighlighter().addHighlights(new int[][]{(int[]) cordObj},true,pageNumber);
                            else
                                decode_pdf.getTextHighlighter().addHighlights((int[][])cordObj,true,pageNumber);
                        }

                        //refresh display and show current page
                        decode_pdf.getDisplay().refresh();

                        decode_pdf.showPage(viewerBusy.getCurrentPage());
                    }
                }
            }

            // The navigation controls are updated even when no move happened or the viewer was
            // busy.
            gui.getNavigation().update(gui);

        }

        //flag when the first result is reached
        if(current!=null && viewerBusy.getCurrentPage()==thumbnails.getFirstResultPage() && current.getSelectedIndex()==0)
            searchStatus=org.jpedal.examples.viewer.ViewerConstants.SEARCH_START_REACHED;

        // START_REACHED is set when the viewer is on the first result page with its first hit
        // selected, and it overrides any earlier status.
        return searchStatus;
    }
    /**
     * Index 0 is a message key for the page status text; index 1 is a prefix for the debug log
     * line.
     */
    private static final String[] Strings;
    static{String[] s = new String[2];char[] c;int i;int j = -1;s[++j] = "";s[++j] = "";c=s[0].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?65:i%5==1?55:i%5==2?6:i%5==3?100:64);}while(++i<c.length);s[0]=new String(c).intern();c=s[1].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?65:i%5==1?55:i%5==2?6:i%5==3?100:64);}while(++i<c.length);s[1]=new String(c).intern();Strings=s;}
}

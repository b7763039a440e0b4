/*
 * Handles the search button. When no search is running, it packs the option checkboxes into a bit
 * mask on the panel and turns the trimmed query into terms. It then sets the scope to the current
 * page or all pages and calls SearchPanel.startSearch. When a search is running, it flags a stop
 * and resets the button label. In both cases focus then returns to the viewer's page container.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.utils.Messages;

class SearchActionHandler implements EventHandler<ActionEvent> {

    final SearchPanel panel;

    SearchActionHandler(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handle(ActionEvent event) {
        if (!panel.isSearching) { // if we are not already searching

            try {
                panel.searchTypes = 0;

                if (SearchPanel.getCaseSensitiveBox(panel).isSelected()) {
                    panel.searchTypes |= 0x1;
                }
                if (SearchPanel.getWholeWordsBox(panel).isSelected()) {
                    panel.searchTypes |= 0x2;
                }
                if (SearchPanel.getMultiLineBox(panel).isSelected()) {
                    panel.searchTypes |= 0x8;
                }
                if (SearchPanel.getHighlightAllBox(panel).isSelected()) {
                    panel.searchTypes |= 0x10;
                }
                if (SearchPanel.getRegexBox(panel).isSelected()) {
                    panel.searchTypes |= 0x20;
                }
                if (SearchPanel.getHyphenBox(panel).isSelected()) {
                    panel.searchTypes |= 0x40;
                }

                String searchText = panel.searchField.getText().trim();

                // The mode value is compared by reference with the box's first item. The first
                // mode keeps the whole text as one term, and any other mode splits on single
                // spaces, so "a  b" yields "a", "" and "b".
                if (SearchPanel.getSearchModeBox(panel).getValue() != SearchPanel.getSearchModeBox(panel).getItems().get(0))
                    panel.searchTerms = searchText.split(" ");
                else
                    panel.searchTerms = new String[]{searchText};
                for(int i = 0; i < panel.searchTerms.length; i++){
                    panel.searchTerms[i] = panel.searchTerms[i].trim(); //trim any whitespace from each word
                }

                // A selected current-page box limits the search to the current page.
                panel.searchAllPages = !SearchPanel.getCurrentPageBox(panel).isSelected();

                SearchPanel.startSearch(panel);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            /* if we are currently searching we want to stop the process */
            panel.stopRequested = true;
            // isSearching is cleared at once, so the next click starts a new search rather than
            // sending another stop.
            panel.isSearching = false;
            panel.searchButton.setText(Messages.getMessage(labelText));
        }

        ((ViewerPanel) panel.gui).getPageContainer().requestFocus();
    }

    private static final String labelText;
    static {
        // XOR-decodes the string
        final String raw = ""; final char[] key = {78, 75, 5, 63, 23};
        final char[] base = raw.toCharArray();
        for (int j = 0; j < base.length; j++) {
            base[j] ^= key[j % key.length];
        }
        labelText = new String(base).intern();
    }

}

/*
 * Mouse handler that flips the search panel's options pane between shown and hidden. It sets the
 * options label to the localized message that matches the new state. toggled starts false, so the
 * first click shows the pane and each later click reverses the previous one.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jpedal.utils.Messages;

class ToggleVisibilityHandler implements EventHandler<MouseEvent> {

    final SearchPanel panel;
    /**
     * Tracks the pane state here instead of reading it from the pane, so it is only accurate if
     * nothing else changes the pane's visibility.
     */
    boolean toggled;

    ToggleVisibilityHandler(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handle(MouseEvent event) {
        if (toggled) {
            panel.optionsLabel.setText(Messages.getMessage(strings[0]));
            SearchPanel.getOptionsPane(panel).setVisible(false);
        } else {
            panel.optionsLabel.setText(Messages.getMessage(strings[1]));
            SearchPanel.getOptionsPane(panel).setVisible(true);
        }
        // Flipped after the pane is updated, so the next click takes the other branch.
        toggled = !toggled;
    }

    private static final String[] strings;
    static {
        // XOR-decodes the string table
        final String[] raw = {"", ""}; final char[] key = {27, 117, 71, 76, 35};
        for (int i = 0; i < raw.length; i++) {
            final char[] base = raw[i].toCharArray();
            for (int j = 0; j < base.length; j++) {
                base[j] ^= key[j % key.length];
            }
            raw[i] = new String(base).intern();
        }
        strings = raw;
    }

}

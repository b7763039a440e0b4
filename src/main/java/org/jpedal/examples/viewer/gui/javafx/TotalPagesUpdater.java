/*
 * Runnable that sets the search panel's status label to a localized message, then the result count
 * from SearchPanel, then a fixed table string, then a second localized message. Unlike
 * PageLabelUpdater, it carries no page number and needs only the owning PageStatusUpdater to reach
 * the panel.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.Messages;

class TotalPagesUpdater implements Runnable{

    final PageStatusUpdater owner;

    TotalPagesUpdater(PageStatusUpdater parent) {
        owner = parent;
    }

    @Override
    public void run() {
        owner.panel.statusLabel.setText(Messages.getMessage(strings[1]) + ' ' + SearchPanel.getResultCount(owner.panel) + strings[0] + Messages.getMessage(strings[2]));
    }

    private static final String[] strings;
    static {
        // XOR-decodes the string table
        final String[] raw = {"", "", ""}; final char[] key = {19, 64, 90, 28, 57};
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

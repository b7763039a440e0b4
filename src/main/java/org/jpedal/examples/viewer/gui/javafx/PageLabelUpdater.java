/*
 * Runnable that rewrites the search panel's status label. The text is built from two localized
 * messages, the result count read through SearchPanel, and the page number fixed when the object
 * was built. The owning PageStatusUpdater supplies the panel, so one instance always reports the
 * same page.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.Messages;

class PageLabelUpdater implements Runnable {

    final int pageNumber;
    final PageStatusUpdater owner;

    PageLabelUpdater(PageStatusUpdater parent, int number) {
        owner = parent;
        pageNumber = number;
    }

    @Override
    public void run() {
        owner.panel.statusLabel.setText(Messages.getMessage(strings[1]) + ' ' + SearchPanel.getResultCount(owner.panel) + ' ' + Messages.getMessage(strings[0]) + pageNumber);
    }

    private static final String[] strings;
    static {
        // XOR-decodes the string table
        final String[] raw = {"", ""}; final char[] key = {38, 32, 122, 112, 81};
        for (int i = 0; i < raw.length; i++) {
            final char[] base = raw[i].toCharArray();
            for (int j = 0; j < base.length; j++) {
                base[j] ^= key[j % key.length];
            }
            // Each table entry is interned, so equal strings share one instance.
            raw[i] = new String(base).intern();
        }
        strings = raw;
    }

}

/*
 * Installs the loader's owner list model into its result list, as a Runnable meant for the Swing
 * event thread once a search ends.
 */
package org.jpedal.examples.viewer.gui.swing;

/**
 * puts the finished search results into the result list (on the Swing thread)
 */
class ListUpdater implements Runnable {

    final PageLoader loader;

    ListUpdater(PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.owner.resultsList.setModel(loader.owner.listModel);
    }
}

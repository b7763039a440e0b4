package org.jpedal.examples.viewer.gui;

import javafx.scene.Node;

/**
 * the viewer window, as the object store holds it (key 33)
 */
public interface ViewerPanel {

    /** JavaFX: the node that shows the pages */
    default Node getPageContainer() { return null; }
}

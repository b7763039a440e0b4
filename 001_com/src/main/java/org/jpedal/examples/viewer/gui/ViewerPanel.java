package org.jpedal.examples.viewer.gui;

/**
 * the viewer window, as the object store holds it (key 33)
 */
public interface ViewerPanel {
}

package org.jpedal.examples.viewer.gui.swing;

/**
 * a control plugged into the Swing viewer through its object store (key 26)
 */
public interface SwingControl {
}

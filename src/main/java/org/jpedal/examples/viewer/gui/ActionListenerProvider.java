package org.jpedal.examples.viewer.gui;

/**
 * gives the listener that runs a toolbar button's command
 */
public interface ActionListenerProvider {

    /** Swing: an ActionListener */
    default Object getActionListener() { return null; }

    /** JavaFX: an EventHandler of ActionEvents */
    default Object getHandler() { return null; }
}

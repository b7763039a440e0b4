package org.jpedal.examples.viewer.gui;

/**
 * gives the listener that runs a toolbar button's command
 */
public interface ActionListenerProvider {

    Object getActionListener();
}

package org.jpedal.examples.viewer.gui.generic;

/**
 * runs the viewer's commands by number
 */
public interface ViewerActions {

    /** args null: the command asks the user what it needs; returns what the command returns */
    Object executeCommand(int id, Object[] args);
}

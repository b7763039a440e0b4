/*
 * Keeps one SwingControl in a static field shared across the JVM; getControl returns null until
 * setControl is called.
 */
package org.jpedal.examples.viewer.gui.swing;

/**
 * holds the control plugged into the Swing viewer
 */
public class SwingControlManager {

    private static SwingControl control;

    public static void setControl(SwingControl newControl) {
        control = newControl;
    }

    public static SwingControl getControl() {
        return control;
    }
}

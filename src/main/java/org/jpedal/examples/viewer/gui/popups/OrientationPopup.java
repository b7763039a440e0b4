package org.jpedal.examples.viewer.gui.popups;

/**
 * a print setting popup (a parameter type of the unsupported print features)
 */
public class OrientationPopup {
}

/*
 * A main class that only passes its arguments to JavaFX, which builds and shows FxViewer.
 */
package org.jpedal.examples.viewer;

import javafx.application.Application;

import org.jpedal.examples.viewer.gui.javafx.FxViewer;

/**
 * starts the JavaFX PDF viewer: <code>java org.jpedal.examples.viewer.ViewerFX [file.pdf]</code>
 * (a main class apart from the Application, so that JavaFX starts from the class path)
 */
public class ViewerFX {

    public static void main(String[] args) {
        // launch does not return until the JavaFX application exits.
        Application.launch(FxViewer.class, args);
    }
}

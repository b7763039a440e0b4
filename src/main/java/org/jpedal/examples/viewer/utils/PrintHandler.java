/*
 * Both start methods do nothing by default, so an implementation overrides only the one its viewer
 * calls; the pages range and printer name are passed to it as given.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.Decoder;
import org.jpedal.gui.ViewerContext;

/**
 * starts printing the open document; the Swing viewer uses startPrintTask, the JavaFX one startPrint
 */
public interface PrintHandler {

    default void startPrintTask(Decoder decoder, ViewerContext context, String pages, String printer) {
    }

    default void startPrint(Decoder decoder, ViewerContext context, String pages, String printer) {
    }
}

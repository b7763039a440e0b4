/*
 * Gathers what the viewer's commands need from a window into small nested views and plain methods.
 * Each has a default that does nothing and returns null or false. A Swing or JavaFX window
 * overrides only what it supports, so callers must expect a null view or a call that does nothing.
 * Numbered codes for panes, items and display styles are agreed between a window and its callers.
 */
package org.jpedal.gui;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;

import org.jpedal.Decoder;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.ScrollPolicy;
import org.jpedal.examples.viewer.gui.generic.ToolBarView;
import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsDialog;

/**
 * what the viewer's commands and toolbar use of the viewer window (Swing or JavaFX); each window
 * overrides what it has
 */
public interface ViewerContext {

    /** panels of the window, by number */
    interface Panes {
        void setVisible(int pane, boolean visible);
    }

    /** a control of the window: a toolbar button, or the help view */
    interface GuiItem {
        void setEnabled(boolean enabled);

        void showPage(URL page);
    }

    interface GuiItems {
        GuiItem getItem(int id);

        /** enables the controls to suit the current page */
        void refreshStates(ViewerContext context);
    }

    interface ViewerData {
        URL getResource(String name);

        /** 1: the current page number */
        Object getItem(int id);
    }

    interface MenuItems {
        void setBackNavigationEnabled(boolean enabled);

        void setForwardNavigationEnabled(boolean enabled);

        void setPageNavigationEnabled(boolean enabled);
    }

    interface Values {
        boolean usesAlternativePageCount();

        int getAlternativePageCount();

        int getCurrentPage();

        /** 1: flat buttons, 4: every button on the toolbar */
        int getDisplayStyle();
    }

    interface IconLoader {
        Icon getIcon(String name);
    }

    /** how the JavaFX viewer lays its pages out */
    interface Layout {
        /** 4: every button on the top toolbar */
        int getLayoutMode();

        boolean isMultiPage();

        int getPagesPerRow();

        int getCurrentPage();
    }

    /** the JavaFX viewer's page view */
    interface PageView {
        int getPageCount();

        /** as Decoder.getDisplayView */
        int getViewMode();

        PdfDecoder.Display getSettings();
    }

    /** text for a key (e.g. a button's icon) */
    interface Resources {
        String getString(String key);
    }

    /** the page preview shown while the page scroll bar is dragged */
    interface PagePreview {
        int getPageCount();

        void showPreview(BufferedImage page, String label);

        void setPreviewPage(int page);

        void hidePreview();
    }

    /**
     * A null from any view getter means the window does not offer that view, so callers check
     * before using it.
     */
    default Panes getPanes() { return null; }

    default GuiItems getGuiItems() { return null; }

    default ViewerData getViewerData() { return null; }

    default MenuItems getMenuItems() { return null; }

    default Values getValues() { return null; }

    default IconLoader getIconLoader() { return null; }

    default Decoder getDecoder() { return null; }

    /**
     * Typed as Object so both toolkits fit; the Swing print and image workers cast it to
     * java.awt.Component to parent their ProgressMonitor.
     */
    default Object getFrame() { return null; }

    default void showMessage(String message) { }

    default void showMessageDialog(String message) { }

    /**
     * The default null gives the caller no text to act on.
     */
    default String showInputDialog(String message, String title, int type) { return null; }

    default void setText(int item, String text) { }

    default void updatePageNumber() { }

    default void setStatusMessage(String message) { }

    /**
     * Object return types like this one let each toolkit return its own component, which the
     * caller casts.
     */
    default Object getPageSelector() { return null; }

    default void selectPage(int index) { }

    /**
     * Defaults to false, so page turning stays off unless a window allows it.
     */
    default boolean isPageTurnAllowed() { return false; }

    default void resetView() { }

    default Object getDisplayPane() { return null; }

    default void setScrollPolicy(ScrollPolicy policy) { }

    default void setFixedScrolling(boolean fixed) { }

    default Layout getLayout() { return null; }

    default PageView getPageView() { return null; }

    default Resources getResources() { return null; }

    /** the bar with the page number, hidden for a single page */
    default ToolBarView getToolBar() { return null; }

    default Object getScrollPane() { return null; }

    default void setCentered(boolean centered) { }

    /**
     * A window that cannot build a print dialog returns null here, so the print command must check
     * the result.
     */
    default PrintSettingsDialog createPrintDialog(String[] printers, String defaultPrinter) { return null; }

    default ViewerActions getCommands() { return null; }

    default PagePreview getPagePreview() { return null; }

    /** the page display (a DisplayPageRenderer) */
    default Object getDisplay() { return null; }

    /** draws the current page again */
    default void refreshPage() { }
}

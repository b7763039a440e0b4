package org.jpedal.gui;

import java.net.URL;

import javax.swing.Icon;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.gui.ScrollPolicy;

/**
 * what the viewer's commands and toolbar use of the viewer window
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

    Panes getPanes();

    GuiItems getGuiItems();

    ViewerData getViewerData();

    MenuItems getMenuItems();

    Values getValues();

    IconLoader getIconLoader();

    Decoder getDecoder();

    Object getFrame();

    void showMessage(String message);

    void showMessageDialog(String message);

    String showInputDialog(String message, String title, int type);

    void setText(int item, String text);

    void updatePageNumber();

    void setStatusMessage(String message);

    Object getPageSelector();

    void selectPage(int index);

    boolean isPageTurnAllowed();

    void resetView();

    Object getDisplayPane();

    void setScrollPolicy(ScrollPolicy policy);

    void setFixedScrolling(boolean fixed);
}

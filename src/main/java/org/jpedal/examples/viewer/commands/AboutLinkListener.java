/*
 * Listens on the About panel's link label. The cursor is set on the whole panel, and only when
 * DisplayOptions.allowCursorChange is on.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jpedal.display.DisplayOptions;
import org.jpedal.utils.BrowserLauncher;

/**
 * the link of the About panel: hand cursor over it, a click opens it in the browser
 */
class AboutLinkListener extends MouseAdapter {

    final JPanel panel;

    final JLabel link;

    AboutLinkListener(JPanel panel, JLabel link) {
        this.panel = panel;
        this.link = link;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (DisplayOptions.allowCursorChange)
            panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (DisplayOptions.allowCursorChange)
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // The label's own text is used as the address, so the text it shows must be a full
            // URL.
            BrowserLauncher.openURL(link.getText());
        } catch (Exception ex) {
            // Any failure to open the browser is shown in a dialog over the panel instead of
            // escaping the listener.
            JOptionPane.showMessageDialog(panel, ex.getMessage());
        }
    }
}

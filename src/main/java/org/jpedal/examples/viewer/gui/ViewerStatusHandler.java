/*
 * Builds a status line panel with the message label in the centre and a link panel on the east;
 * the link panel gets a mouse listener. showMessage writes the label's text and getMessage reads
 * it.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * the status line: a message, and a link to the web site
 */
public class ViewerStatusHandler {

    final JPanel panel = new JPanel(new BorderLayout());

    final JLabel message = new JLabel(" ");

    final JPanel link = new JPanel();

    public ViewerStatusHandler() {
        link.add(new JLabel("Web site"));
        link.addMouseListener(new LinkCursorListener(this, link));
        panel.add(message, BorderLayout.CENTER);
        panel.add(link, BorderLayout.EAST);
    }

    public void showMessage(String text) {
        message.setText(text);
    }

    public String getMessage() {
        return message.getText();
    }
}

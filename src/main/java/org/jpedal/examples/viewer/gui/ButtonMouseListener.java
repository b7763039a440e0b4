/*
 * Sets the cursor on the toolbar button under the mouse, only when DisplayOptions allows cursor
 * changes. The event source must be a JComponent.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.jpedal.display.DisplayOptions;

/**
 * hand cursor over an enabled toolbar button
 */
class ButtonMouseListener extends MouseAdapter {

    final ViewerToolBar toolBar;

    ButtonMouseListener(ViewerToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        final JComponent button = (JComponent) e.getSource();
        // A disabled button keeps the default cursor, but leaving any button resets the cursor.
        if (DisplayOptions.allowCursorChange && button.isEnabled())
            button.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (DisplayOptions.allowCursorChange)
            ((JComponent) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}

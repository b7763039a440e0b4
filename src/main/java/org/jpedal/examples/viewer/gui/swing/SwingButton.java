/*
 * Stores a command id beside a standard JButton; init sets the tooltip and shows either the icon
 * or, when there is none, the tip as the label.
 */
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jpedal.examples.viewer.gui.generic.ViewerButton;

/**
 * a Swing toolbar button with its command number; without an icon it shows its tip as text
 */
public class SwingButton extends JButton implements ViewerButton {

    private int id;

    @Override
    public void init(Icon icon, int id, String tip) {
        this.id = id;
        setToolTipText(tip);
        // A null icon would leave the button blank, so the tip text is shown in its place.
        if (icon == null)
            setText(tip);
        else
            setIcon(icon);
    }

    public int getID() {
        return id;
    }
}

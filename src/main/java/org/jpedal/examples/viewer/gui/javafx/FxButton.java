/*
 * Adapts a JavaFX Button to the ViewerButton calls and remembers the command number, which
 * FxViewer's shared action handler reads back through getID.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.net.URL;

import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.jpedal.examples.viewer.gui.generic.ViewerButton;

/**
 * a JavaFX toolbar button with its command number; without an icon it shows its tip as text
 */
public class FxButton extends Button implements ViewerButton {

    private int id;

    @Override
    public void setEnabled(boolean enabled) {
        // ViewerButton speaks of enabled and JavaFX of disabled, so the flag is inverted.
        setDisable(!enabled);
    }

    @Override
    public void setName(String name) {
        setId(name);
    }

    @Override
    public void setup(String icon, int id, String tip) {
        this.id = id;
        setTooltip(new Tooltip(tip));
        // A null icon, or a path not found on the class path, leaves a text button that shows the
        // tip.
        final URL url = icon == null ? null : FxButton.class.getResource(icon);
        if (url == null)
            setText(tip);
        else
            setGraphic(new ImageView(new Image(url.toString())));
    }

    public int getID() {
        return id;
    }
}

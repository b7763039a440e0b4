/*
 * Wraps AWT Color for red, green and blue values from 0 to 255.
 */
package org.jpedal.color;

import java.awt.Color;

/**
 * a colour given as red, green and blue (0-255)
 */
public class RgbColor extends Color {

    private static final long serialVersionUID = 1L;

    public RgbColor(int r, int g, int b) {
        super(r, g, b);
    }
}

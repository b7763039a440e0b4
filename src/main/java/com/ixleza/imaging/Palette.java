/*
 * Holds a fixed-length array of colours that indexed pixels refer to by position. Entries can be
 * replaced, but the count is set at construction.
 */
package com.ixleza.imaging;

/**
 * The colour table of an indexed image.
 */
public class Palette {
    private final Color[] entries;

    /**
     * Creates a palette of the given number of entries, all opaque black.
     */
    public Palette(int count) {
        entries = new Color[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new Color(0, 0, 0);
        }
    }

    public Palette(PaletteType type) {
        this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
        // Spreads gray evenly from 0 to 255: 256 entries give step 1, so entry i is gray i, and
        // two entries give step 255, so black then white.
        int step = 255 / (entries.length - 1);
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Color(i * step, i * step, i * step);
        }
    }

    public Color getEntry(int index) {
        return entries[index];
    }

    public void setEntry(int index, Color color) {
        entries[index] = color;
    }

    /** The number of entries. */
    public int getColors() {
        return entries.length;
    }

    /**
     * Gets the index of the entry nearest to the colour in RGB space; the
     * lowest such index when several are equally near.
     */
    public int getClosestPaletteIndex(Color color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        // Squared distance compares without a square root. The loop stops at an exact match, and
        // the strict less-than keeps the lowest index on ties. Alpha is ignored. Example: with
        // entries black and white, colour (200,200,200) scores 120000 against 9075, so the result
        // is index 1.
        for (int i = 0; i < entries.length && bestDistance > 0; i++) {
            int dr = entries[i].getR() - color.getR();
            int dg = entries[i].getG() - color.getG();
            int db = entries[i].getB() - color.getB();
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }
}

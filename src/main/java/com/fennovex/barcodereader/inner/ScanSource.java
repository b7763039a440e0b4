/*
 * Walks a Bresenham pixel line through an image, turning each pixel into a weighted gray level and
 * counting it into the current dark or light run.
 */
package com.fennovex.barcodereader.inner;

import java.awt.image.BufferedImage;

/**
 * Reads the lengths of the dark (bar) and light (space) runs along a line of an image.
 */
public class ScanSource
{
    private final BufferedImage image;

    public ScanSource(final BufferedImage image) {
        this.image = image;
    }

    /**
     * Walks from (x1, y1) towards (x2, y2) and writes the run lengths in pixels: runs[0] is dark
     * (0 when the line starts on a light pixel), then light and dark alternate. A light pixel turns
     * dark below darkBelow, a dark one turns light above lightAbove. The walk stops at (x2, y2), at
     * the image border or when runs is full.
     *
     * @return the number of runs written
     */
    public int readRuns(final int x1, final int y1, final int x2, final int y2, final int[] runs, final int darkBelow, final int lightAbove) {
        final int dx = Math.abs(x2 - x1);
        final int dy = Math.abs(y2 - y1);
        final int sx = (x2 > x1) ? 1 : -1;
        final int sy = (y2 > y1) ? 1 : -1;
        // error tracks the offset from the true line; each step moves in x, y or both, so every
        // visited pixel touches the last one.
        int error = dx - dy;
        int x = x1;
        int y = y1;
        int count = 0;
        // Starting as dark keeps runs[0] the dark count; runs needs at least one entry.
        boolean dark = true;
        // A start outside the image reads nothing and returns 0.
        while (x >= 0 && y >= 0 && x < this.image.getWidth() && y < this.image.getHeight()) {
            final int rgb = this.image.getRGB(x, y);
            // Alpha is ignored. Example: pure red gives 255 * 299 / 1000 = 76.
            final int gray = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
            if (count == 0) {
                runs[count++] = 0;
            }
            // A gray equal to the cutoff keeps the current run.
            if (dark ? gray > lightAbove : gray < darkBelow) {
                if (count == runs.length) {
                    break;
                }
                dark = !dark;
                runs[count++] = 0;
            }
            ++runs[count - 1];
            // The end point is counted before the walk stops, so both ends are included.
            if (x == x2 && y == y2) {
                break;
            }
            final int twice = 2 * error;
            if (twice > -dy) {
                error -= dy;
                x += sx;
            }
            if (twice < dx) {
                error += dx;
                y += sy;
            }
        }
        return count;
    }
}

package com.ixleza.imaging;

/**
 * The standard palettes a Palette can be built with.
 */
public enum PaletteType {
    /** 256 gray levels, black at index 0. */
    GRAYSCALE,
    /** Black at index 0, white at index 1. */
    BLACK_AND_WHITE
}

/*
 * Lists the resampling methods a command can choose from.
 */
package com.ixleza.imaging.imageprocessing;

/**
 * The ways an image can be resampled.  DEFAULT lets the command choose; the *_FILTER methods
 * weigh the source pixels with a reconstruction filter.
 */
public enum ResampleMethod {
    DEFAULT,
    NEAREST_NEIGHBOR,
    BILINEAR,
    BICUBIC,
    AREA_AVERAGE,
    BELL_FILTER,
    BOX_FILTER,
    BSPLINE_FILTER,
    CATROM_FILTER,
    CUBIC1_FILTER,
    CUBIC2_FILTER,
    GAUSSIAN_FILTER,
    HAMMING_FILTER,
    HANNING_FILTER,
    HERMINTE_FILTER,
    LANCZOS_FILTER,
    MITCHELL_FILTER,
    SINC_FILTER,
    TRIANGLE_FILTER;

    /**
     * @return true if this method resamples through a filter function.
     */
    public boolean isFilterFunction() {
        // Relies on the declaration order: every constant from BELL_FILTER onward counts as a
        // filter, so a new non-filter method has to be declared before BELL_FILTER.
        return ordinal() >= BELL_FILTER.ordinal();
    }
}

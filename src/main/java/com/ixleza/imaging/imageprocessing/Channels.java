/*
 * Names up to four pixel channels by their position in a pixel's bytes, with a read-only set of
 * all four for splitting an image into every plane.
 */
package com.ixleza.imaging.imageprocessing;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The channels of a pixel, numbered in the byte order of its PixelFormat
 * (for PIXEL_32BPP_BGRA: blue, green, red, alpha).
 */
public enum Channels {
    CHANNEL_1,
    CHANNEL_2,
    CHANNEL_3,
    CHANNEL_4;

    /** Every channel, to split an image into all of its planes. */
    public static final Set<Channels> ALL_CHANNELS = Collections.unmodifiableSet(EnumSet.allOf(Channels.class));
}

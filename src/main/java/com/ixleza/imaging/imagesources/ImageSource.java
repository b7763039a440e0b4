package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A sequence of images that are handed out one at a time and given back when done with.
 */
public interface ImageSource {
    /** Whether another image follows. */
    boolean hasMoreImages();

    /** The next image; give it back with {@link #release}. */
    AtalaImage acquireNext();

    /** Gives back an image acquired from this source. */
    void release(AtalaImage image);

    /** Whether the number of images is known in advance. */
    boolean getTotalImagesKnown();

    /** The number of images, where known. */
    int getTotalImages();
}

/*
 * Holds the image an ImageCommand produced; setImage is package-private, so only classes in this
 * package fill it in.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * What an ImageCommand gives back: the resulting image, and in subclasses
 * whatever else the command found.
 */
public class ImageResults {

    private AtalaImage image;

    public ImageResults() {
    }

    /** The image the command produced (the source itself for in-place work). */
    public AtalaImage getImage() {
        return image;
    }

    void setImage(AtalaImage image) {
        this.image = image;
    }
}

package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image in one format.
 */
public interface ImageEncoder {
    /** Writes the image to the stream, from its position. */
    void save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException;
}

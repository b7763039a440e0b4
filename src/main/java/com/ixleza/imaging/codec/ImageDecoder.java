package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads one image format. Every method reads from the stream position, which is the start of
 * the image.
 */
public interface ImageDecoder {
    /** True if the stream holds an image of this decoder's format. */
    boolean isValidFormat(ImageInputStream stream) throws IOException;

    /** The size, pixel format and resolution of the (first) image, without decoding its pixels. */
    ImageInfo getImageInfo(ImageInputStream stream) throws IOException;

    /** Decodes the (first) image. */
    AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException;
}

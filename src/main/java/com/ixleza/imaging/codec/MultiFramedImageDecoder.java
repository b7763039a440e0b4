package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads a format that can hold several images (frames or pages), counted from 0.
 */
public interface MultiFramedImageDecoder extends ImageDecoder {
    /** The number of frames in the stream. */
    int getFrameCount(ImageInputStream stream) throws IOException;

    /** The size, pixel format and resolution of one frame. */
    ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException;

    /** Decodes one frame. */
    AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException;
}

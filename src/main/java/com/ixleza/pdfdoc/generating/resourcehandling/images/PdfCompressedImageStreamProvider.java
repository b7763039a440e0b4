/*
 * Bundles the stored streams an image compressor produced: an image stream that must be present,
 * and an optional mask stream. It also records whether that mask is a soft mask, and disposes of
 * both streams together.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.shared.Disposable;

/**
 * The compressed data of an image resource: the image stream and, where the image has one, the
 * stream of its mask (a soft mask of 8-bit alpha values, or a 1-bit mask).
 */
public class PdfCompressedImageStreamProvider implements Disposable
{
    private final StoredStream imageStream;
    private final StoredStream maskStream;
    private final boolean softMask;

    public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream)
    {
        // Without the flag, the mask is taken as a 1-bit mask.
        this(imageStream, maskStream, false);
    }

    public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream, boolean softMask)
    {
        if (imageStream == null)
        {
            throw new IllegalArgumentException("An image needs its data");
        }
        this.imageStream = imageStream;
        this.maskStream = maskStream;
        // The flag is kept even when no mask is given; isSoftMask only has meaning when hasMask is
        // true.
        this.softMask = softMask;
    }

    public final StoredStream getImageStream()
    {
        return imageStream;
    }

    public final StoredStream getMaskStream()
    {
        return maskStream;
    }

    public final boolean hasMask()
    {
        return maskStream != null;
    }

    public final boolean isSoftMask()
    {
        return softMask;
    }

    /**
     * Disposes the stored streams.
     */
    public void dispose()
    {
        imageStream.dispose();
        // The mask is optional, so it is disposed only when present.
        if (maskStream != null)
        {
            maskStream.dispose();
        }
    }
}

/*
 * Supplies the stored streams a compressor writes compressed image data into.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the stored streams that compressed image data is written into.
 */
public interface StoredStreamProvider
{
    StoredStream makeStream();
}

/*
 * Creates TempFileStream instances, each created with this provider passed in as its owner.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;

/**
 * Provides temp files stream implementation of the <see cref="StoredStream"/>.
 *
 */
public class TempFileStreamProvider implements StoredStreamProvider {

    private static final String failureMessage = "".intern();

    @Override
    public StoredStream makeStream() {
        try {
            return new TempFileStream(this);
        } catch (IOException e) {
            PdfErrors.exception(failureMessage, e);
            // Reached only if PdfErrors.exception returns instead of throwing, in which case
            // callers receive null rather than a stream.
            return null;
        }
    }
}

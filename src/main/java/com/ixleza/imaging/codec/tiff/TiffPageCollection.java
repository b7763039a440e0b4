/*
 * A list of pages in document order; the extra add appends another collection's pages, sharing the
 * same page objects.
 */
package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The ordered pages of a TIFF document; pages can be removed, moved and added from other documents.
 */
public class TiffPageCollection extends ArrayList<TiffPage> {
    private static final long serialVersionUID = 1L;

    /** Appends all pages of another collection. */
    public void add(TiffPageCollection pages) {
        addAll(pages);
    }
}

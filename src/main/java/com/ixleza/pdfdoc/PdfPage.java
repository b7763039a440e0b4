/*
 * Ties a page to the stream it is read from and to its parent document, whose passwords and repair
 * options apply to that stream.
 */
package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/**
 * A page taken from a PDF stream: the stream it is read from and the document it belongs to.
 */
public class PdfPage extends BasePage
{
    private final PdfDocument parent;
    private ImageInputStream stream;

    /**
     * Package-private, so only code in this package makes pages.
     */
    PdfPage(PdfDocument parent, ImageInputStream stream)
    {
        this.parent = parent;
        this.stream = stream;
    }

    /**
     * The document of the page, or null.
     */
    public PdfDocument getParent()
    {
        return parent;
    }

    public ImageInputStream getStream()
    {
        return stream;
    }

    /**
     * The stream can be replaced after construction, whereas the parent cannot.
     */
    public void setStream(ImageInputStream value)
    {
        stream = value;
    }
}

/*
 * Keeps the image XObject of an image resource, so every page that places the image refers to one
 * object.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.ImageXObject;

/**
 * The image XObject made for an image resource; it is made once and used on every page.
 */
public class PdfImageHolder
{
    private final ImageXObject image;

    public PdfImageHolder(ImageXObject image)
    {
        this.image = image;
    }

    public final ImageXObject getImage()
    {
        return image;
    }
}

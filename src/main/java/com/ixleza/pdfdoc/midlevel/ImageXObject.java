/*
 * Holds an image XObject's dictionary entries and its sample stream, and handles /ColorSpace in
 * both directions: a space read from a file that turns out to be an array is kept in
 * colorSpaceArray, and on writing the array wins over the named space. Type and Subtype are
 * constants, so they are written for every image. A BitsPerComponent of 0 counts as absent, so
 * images that must not carry the entry leave it unset.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.internals.PdfArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An image XObject (ISO 32000-1 8.9.5): a stream of samples with their geometry, colour space,
 * filters and masks. The colour space is a device space by name, or an array (Indexed, ICCBased);
 * the array, where set, is what /ColorSpace holds.
 */
public class ImageXObject extends PdfObjectBase
{
    private int width;
    private int height;
    private int bitsPerComponent;
    /**
     * NONE, not null, marks that no named space is set; writing tests for it.
     */
    private ColorspaceType colorSpace = ColorspaceType.NONE;
    private PdfArray colorSpaceArray;
    /**
     * Starts as an empty list rather than null.
     */
    private List<FilterType> filter = new ArrayList<FilterType>();
    private Object decodeParms;
    private ImageXObject mask;
    private ImageXObject sMask;

    @PdfProperty(flags = 4)
    public final PdfName getType()
    {
        return PdfName.fromString("XObject");
    }

    @PdfProperty(flags = 8)
    public final PdfName getSubtype()
    {
        return PdfName.fromString("Image");
    }

    @PdfProperty(flags = 8)
    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }

    @PdfProperty(flags = 8)
    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    /**
     * The bits per colour component; 0 where the entry is absent (JPX data and image masks).
     */
    @PdfProperty(flags = 4)
    public final int getBitsPerComponent()
    {
        return bitsPerComponent;
    }

    public final void setBitsPerComponent(int value)
    {
        bitsPerComponent = value;
    }

    /**
     * The device colour space by name; NONE where there is none, or where it is an array.
     */
    @PdfProperty(flags = 4)
    public final ColorspaceType getColorSpace()
    {
        return colorSpace;
    }

    public final void setColorSpace(ColorspaceType value)
    {
        colorSpace = value;
    }

    /**
     * The colour space as an array, or null.
     */
    public final PdfArray getColorSpaceArray()
    {
        return colorSpaceArray;
    }

    public final void setColorSpaceArray(PdfArray value)
    {
        colorSpaceArray = value;
    }

    /**
     * The filters the data are decoded with, first applied first.
     */
    @PdfProperty(flags = 4, elementClass = FilterType.class)
    public final List<FilterType> getFilter()
    {
        return filter;
    }

    public final void setFilter(List<FilterType> value)
    {
        filter = value;
    }

    @PdfProperty(flags = 4)
    public final Object getDecodeParms()
    {
        return decodeParms;
    }

    public final void setDecodeParms(Object value)
    {
        decodeParms = value;
    }

    /**
     * A 1-bit mask image: where its samples are 0 the image is painted.
     */
    @PdfProperty(flags = 5)
    public final ImageXObject getMask()
    {
        return mask;
    }

    public final void setMask(ImageXObject value)
    {
        mask = value;
    }

    /**
     * A soft mask: a grayscale image of the alpha values.
     */
    @PdfProperty(flags = 5)
    public final ImageXObject getSMask()
    {
        return sMask;
    }

    public final void setSMask(ImageXObject value)
    {
        sMask = value;
    }

    @Override
    protected void initializeProperty(PdfDocument document, String name, PropertyInfo property, PdfPropertyContext context,
            PdfObject value, boolean inObjectStream, PdfDictionary owner, XrefEntry indirectEntry)
    {
        if (name.equals("ColorSpace"))
        {
            // The value is realized first only to see whether it is an array.
            Object realized = fromFilePdfObject(document, value, null, true, indirectEntry);
            if (realized instanceof PdfArray)
            {
                setColorSpaceArray((PdfArray) realized);
                // Returning here skips super, so the named colorSpace stays as it was, NONE by
                // default.
                return;
            }
        }
        // Anything else, names included, goes to the default handling with the unrealized value.
        super.initializeProperty(document, name, property, context, value, inObjectStream, owner, indirectEntry);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException
    {
        // Only ColorSpace is written by hand; false hands every other name back.
        if (!name.equals("ColorSpace"))
        {
            return false;
        }
        // With both an array and a named space set, only the array is written.
        if (colorSpaceArray != null)
        {
            writeName(name, ofObject, toDocument);
            writeObject(colorSpaceArray, ofObject, toDocument, context);
        }
        else if (colorSpace != ColorspaceType.NONE)
        {
            writeName(name, ofObject, toDocument);
            writeName(colorSpace.nameString(), ofObject, toDocument);
        }
        // True even when neither is set, so /ColorSpace is then left out instead of being written
        // by the default code.
        return true;
    }

    @Override
    protected boolean hasOptionalValue(String name, Object value, PdfPropertyContext context)
    {
        // super decides first; a BitsPerComponent equal to Integer 0 is then also treated as no
        // value, so the entry is omitted, as the getter's comment asks for JPX data and masks.
        return super.hasOptionalValue(name, value, context) && !(name.equals("BitsPerComponent") && value.equals(0));
    }
}

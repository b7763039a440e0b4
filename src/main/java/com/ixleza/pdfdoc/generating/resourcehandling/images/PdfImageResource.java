package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.products.AtalaInternal;

/**
 * Represents an image resource (an image with all geometry and colour space information such that it can be embedded
 * in a PDF file and rendered).
 */
public class PdfImageResource extends PdfResource
{
    private static final String[] STRINGS = { decode(""), decode("") };

    // Strings are stored XOR-encoded with a repeating five-value mask
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Disposes any managed resources for this object.
     */
    @Override
    protected void disposeManagedResources()
    {
        getImageProvider().dispose();
    }

    @AtalaInternal
	PdfImageResource(PdfImageInformation imageInfo, PdfCompressedImageStreamProvider imageProvider)
    {
        if (imageInfo == null)
        {
		throw new IllegalArgumentException(STRINGS[1]);
        }
		
        if (imageProvider == null)
        {
		throw new IllegalArgumentException(STRINGS[0]);
        }
		
        setImageInfo(imageInfo);
        setImageProvider(imageProvider);
    }

    private PdfCompressedImageStreamProvider imageProvider;
    /**
     * Gets the image codec that provides encoded image data in the format required
     * @return the image codec
     */
    public final PdfCompressedImageStreamProvider getImageProvider()
    {
        return imageProvider;
    }

    private final void setImageProvider(PdfCompressedImageStreamProvider value)
    {
        imageProvider = value;
    }

    private PdfImageInformation imageInfo;
    /**
     * Gets information needed to interpret the encoded image data (this does not include the image data itself)
     * @return information about the image stored in the resource
     */
    public final PdfImageInformation getImageInfo()
    {
        return imageInfo;
    }

    public final void setImageInfo(PdfImageInformation value)
    {
        imageInfo = value;
    }

    private PdfImageHolder imageHolder;
    /**
     * INTERNAL: do not use.
     * 
     * Gets the image holder
     * @return the image holder
     */
    @AtalaInternal
	public final PdfImageHolder getImageHolder()
    {
        return imageHolder;
    }

    /**
     * Sets the image holder
     * @param value the new image holder
     */
	@AtalaInternal
	public final void setImageHolder(PdfImageHolder value)
    {
        imageHolder = value;
    }
}

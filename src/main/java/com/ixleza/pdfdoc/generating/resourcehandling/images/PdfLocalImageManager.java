/*
 * Turns named image resources held in the global resources into image XObject holders for the
 * current document. A lookup by name finds the PdfImageResource, builds its ImageXObject once
 * through buildImageObject, and caches the result on the resource's image holder so that later
 * lookups reuse it. Building sets the colour space (a named global colour space, a synthesized
 * indexed palette or a device space), the size, the bit depth, at most one decode filter and the
 * CCITT parameters, and then attaches a soft or 1-bit mask when the image provider reports one.
 * Unsupported codecs, colour spaces or palette entries stop the build with an exception.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceFactory;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.CryptFilterDict;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.ImageXObject;
import com.ixleza.pdfdoc.midlevel.PdfHexStringWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Manages and creates objects representing images used by the current document
 */
public class PdfLocalImageManager extends PdfLocalResourceManager<PdfImageHolder>
{
    /**
     * Messages are looked up by array index in the methods below, so the order of entries matters;
     * each one is decoded a single time, when the class is loaded.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value mask
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask depends only on i % 5: for example, index 6 gives 6 % 5 = 1 and is XORed
            // with 25. Applying the same XOR twice restores the original character.
            switch (i % 5)
            {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The factory is handed to the base resource manager unchanged.
     */
    public PdfLocalImageManager(ResourceFactory<PdfImageHolder> resourceFactory)
    {
        super(resourceFactory);
    }

    @Override
    protected PdfImageHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
    {
        // Both arguments are checked before the lookup, so a null name or a null resource set
        // fails with IllegalArgumentException, while a name that is simply absent fails with
        // PdfException below.
        if (resourceName == null)
        {
            throw new IllegalArgumentException(STRINGS[7]);
        }
        if (globalResources == null)
        {
            throw new IllegalArgumentException(STRINGS[6]);
        }

        final PdfImageResource resource = globalResources.getImages().get(resourceName);
        if (resource == null)
        {
            throw new PdfException(STRINGS[5] + resourceName);
        }

        // The XObject is built lazily on the first request and stored on the resource, so every
        // later request for the same resource returns the same holder, unless the holder is
        // replaced through setImageHolder.
        if (resource.getImageHolder() == null)
        {
            final ImageXObject image = buildImageObject(globalResources, resource);
            resource.setImageHolder(new PdfImageHolder(image));
        }

        return resource.getImageHolder();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globalResources)
    {
        // Reports only whether the name is present in the images collection; it neither builds nor
        // checks the image holder.
        return globalResources.getImages().contains(resourceName);
    }

    @Override
    protected String getPrefix()
    {
        return "";
    }

    private ImageXObject buildImageObject(GlobalResources globalResources, PdfImageResource imageResource)
    {
        ImageXObject image = new ImageXObject();

        // When the codec is CCITT_GROUP_4, applyCodecParameters runs later and sets its own
        // two-colour indexed colour space array on this same object.
        applyColorSpace(globalResources, image, imageResource.getImageInfo().getColorSpace());
        image.setWidth(imageResource.getImageInfo().getWidth());
        image.setHeight(imageResource.getImageInfo().getHeight());
        image.setBitsPerComponent(imageResource.getImageInfo().getBitsPerChannel());

        // NONE adds no filter. Every other codec adds exactly one decode filter, and a codec that
        // toDecodeFilter does not map throws.
        if (imageResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE)
        {
            image.getFilter().add(toDecodeFilter(imageResource.getImageInfo().getCompression().getCodec()));
        }

        applyCodecParameters(image, imageResource);

        if (imageResource.getImageProvider().hasMask())
        {
            final ImageXObject mask = new ImageXObject();
            mask.setWidth(image.getWidth());
            mask.setHeight(image.getHeight());
            mask.setColorSpace(ColorspaceType.DEVICE_GRAY);

            // The soft mask copies the image's filter list as it stands at this point, so it is
            // decoded with the same codec as the image.
            if (imageResource.getImageProvider().isSoftMask())
            {
                // soft mask
                mask.setBitsPerComponent(8);
                mask.getFilter().addAll(image.getFilter());
                image.setSMask(mask);
            }
            else
            {
                // 1-bit
                mask.setBitsPerComponent(1);
                mask.getFilter().add(FilterType.CCITT_FAX_DECODE);
                addCcittParameters(mask, imageResource);
                // addCcittParameters has just set an indexed colour space array on the mask;
                // clearing it leaves DEVICE_GRAY as the mask's only colour space.
                mask.setColorSpaceArray(null);
                image.setMask(mask);
            }
        }

        return image;
    }

    private void applyCodecParameters(ImageXObject image, PdfImageResource imageResource)
    {
        // Only CCITT_GROUP_4 receives decode parameters; the other codecs are written without any.
        if (imageResource.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4)
        {
            addCcittParameters(image, imageResource);
        }
    }

    private void addCcittParameters(ImageXObject image, PdfImageResource imageResource)
    {
        PdfArray array = new PdfArray();

        CryptFilterDict parmsDict = new CryptFilterDict();

        array.add(parmsDict);
        parmsDict.getExtraEntries().put("", new PdfNumber(-1));
        // Width and height come from the image information, not from the object being built; for a
        // 1-bit mask these still match, because the mask copied the image's size, which was itself
        // set from the same information.
        parmsDict.getExtraEntries().put(STRINGS[3], new PdfNumber(imageResource.getImageInfo().getWidth()));
        parmsDict.getExtraEntries().put(STRINGS[1], new PdfNumber(imageResource.getImageInfo().getHeight()));

        parmsDict.getExtraEntries().put(STRINGS[0], true);

        image.getExtraEntries().put(STRINGS[2], array);

        // The array is Indexed over DeviceRGB with a highest index of 1, so there are two palette
        // entries; the six bytes hold them as 3 RGB bytes each, entry 0 at bytes 0–2 and entry 1
        // at bytes 3–5.
        PdfArray cs = new PdfArray();
        cs.add(ColorspaceType.INDEXED);
        cs.add(ColorspaceType.DEVICE_RGB);
        cs.add(1);

        // two-entry lookup table: white, then black
        final PdfHexStringWriter lut = new PdfHexStringWriter();
        lut.setData(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00 });

        cs.add(lut);

        image.setColorSpaceArray(cs);
    }

    private FilterType toDecodeFilter(PdfImageCodec codec)
    {
        switch (codec)
        {
            // NONE falls to the default branch and throws, but buildImageObject only calls this
            // method when the codec is not NONE.
            case CCITT_GROUP_4:
                return FilterType.CCITT_FAX_DECODE;
            case JBIG2:
                return FilterType.JBIG2_DECODE;
            case DCT:
                return FilterType.DCT_DECODE;
            case JPX:
                return FilterType.JPX_DECODE;
            case RLE:
                return FilterType.RUN_LENGTH_DECODE;
            case FLATE:
                return FilterType.FLATE_DECODE;
            case LZW:
                return FilterType.LZW_DECODE;
            default:
                throw new IllegalArgumentException(STRINGS[4]);
        }
    }

    private void applyColorSpace(GlobalResources globalResources, ImageXObject image,
        PdfImageColorSpaceInfo colorSpaceInfo)
    {
        // A named colour space takes precedence over the simple colour space type; a name missing
        // from the global colour spaces throws a PdfException with that name appended.
        if (colorSpaceInfo.getColorSpaceResourceName() != null)
        {
            // global colour space in the resources dictionary
            if (!globalResources.getColorSpaces().contains(colorSpaceInfo.getColorSpaceResourceName()))
            {
                throw new PdfException(STRINGS[9] + colorSpaceInfo.getColorSpaceResourceName());
            }

            image.setColorSpaceArray(globalResources.getColorSpaces().
                get(colorSpaceInfo.getColorSpaceResourceName()).getColorSpaceHolder().getColorSpace());
        }
        else
        {
            // toPdfColorSpace throws for any type it does not map, so only RGB, GRAY, PALETTED and
            // CMYK reach the branches below.
            ColorspaceType colorSpace = toPdfColorSpace(colorSpaceInfo.getColorSpace());

            // built-in (simple) colour space
            if (colorSpace == ColorspaceType.INDEXED)
            {
                // to use an indexed'image'must use an array colour space in the images itself
                // therefore must synthesize it here
                PdfArray array = new PdfArray();

                // must pprovide /Indexed here
                array.add(ColorspaceType.INDEXED);

                // provide an underlying colour space for the palette (if specified) or RGB otherwise
                array.add(colorSpaceInfo.getUnderlyingPaletteColorSpace() != null
                    ? colorSpaceInfo.getUnderlyingPaletteColorSpace()
                    : ColorspaceType.DEVICE_RGB);

                // /hival must be one less than the total number of colours in the palette
                array.add(colorSpaceInfo.getPalette().size() - 1);

                // lookup table - create from all the colours in the palette
                final byte[] table = paletteToBytes(colorSpaceInfo.getPalette());
                // For a palette of 4 RGB colours, the highest index is 3 and the table is 4 × 3 =
                // 12 bytes; an empty palette gives a highest index of -1 and an empty table.
                final PdfHexStringWriter tableWriter = new PdfHexStringWriter();
                tableWriter.setData(table);

                array.add(tableWriter);

                image.setColorSpaceArray(array);
            }
            else
            {
                image.setColorSpace(colorSpace);
            }
        }
    }

    private byte[] paletteToBytes(List<PdfColor> items)
    {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();

        for (int i = 0; i < items.size(); ++i)
        {
            // A palette entry for which TypeCast.as yields null stops the conversion with a
            // PdfException.
            ResourceColor color = TypeCast.as(items.get(i), ResourceColor.class);
            if (color == null)
            {
                throw new PdfException(STRINGS[10]);
            }
            // Each channel adds one byte, truncated toward zero: 1.0 gives 255 and 0.5 gives 127.
            // ByteArrayOutputStream.write keeps only the low 8 bits, so 1.2 gives 306, which is
            // stored as 50.
            for (double channel : color.getChannels())
                result.write((int) (channel * 255.0));
        }

        return result.toByteArray();
    }

    private ColorspaceType toPdfColorSpace(PdfImageColorSpace simpleCs)
    {
        // Switching on a null value throws NullPointerException before any case is checked.
        switch (simpleCs)
        {
            case RGB:
                return ColorspaceType.DEVICE_RGB;
            case GRAY:
                return ColorspaceType.DEVICE_GRAY;
            case PALETTED:
                return ColorspaceType.INDEXED;
            case CMYK:
                return ColorspaceType.DEVICE_CMYK;
            default:
            {
                throw new PdfException(STRINGS[8] + simpleCs.toString());
            }
        }
    }

}

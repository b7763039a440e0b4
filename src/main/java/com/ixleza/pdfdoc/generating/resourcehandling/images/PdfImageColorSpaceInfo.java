/*
 * Describes the colour space of image data. It holds a kind that must be given, an optional
 * profile resource name, and a palette that only the paletted kind requires. The kind fixes the
 * samples per pixel, and the first palette entry decides which device colour space is reported for
 * the palette. A static helper tells from a filter list whether the data are JPX.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.FilterType;

import java.util.List;

/**
 * The colour space of an image resource: its kind, the colour space resource of its profile (if
 * any) and, for a paletted image, the palette.
 */
public class PdfImageColorSpaceInfo
{
    private final PdfImageColorSpace colorSpace;
    private final String colorSpaceResourceName;
    private final List<PdfColor> palette;

    /**
     * @param colorSpace the kind of colour space
     * @param colorSpaceResourceName the name of the colour space resource (an ICC profile), or null
     */
    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName)
    {
        // Passes no palette, so this form is refused for PALETTED by the checks below.
        this(colorSpace, colorSpaceResourceName, null);
    }

    /**
     * @param palette the colours of the palette, for a paletted image
     */
    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName, List<PdfColor> palette)
    {
        if (colorSpace == null)
        {
            throw new IllegalArgumentException("An image colour space needs its kind");
        }
        // Only the paletted kind requires a palette; the other kinds may carry one or null.
        if (colorSpace == PdfImageColorSpace.PALETTED && palette == null)
        {
            throw new IllegalArgumentException("A paletted colour space needs its palette");
        }
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        this.palette = palette;
    }

    public final PdfImageColorSpace getColorSpace()
    {
        return colorSpace;
    }

    public final String getColorSpaceResourceName()
    {
        return colorSpaceResourceName;
    }

    public final List<PdfColor> getPalette()
    {
        return palette;
    }

    /**
     * The number of samples per pixel: one palette index for a paletted image.
     */
    public final int getChannels()
    {
        switch (colorSpace)
        {
            case RGB:
                return 3;
            case CMYK:
                return 4;
            default:
                // GRAY and PALETTED both have one sample per pixel; for PALETTED it is an index
                // into the palette.
                return 1;
        }
    }

    /**
     * The device colour space of the palette's colours, or null when there is no palette or its
     * colours are not device colours.
     */
    public final ColorspaceType getUnderlyingPaletteColorSpace()
    {
        // Only the first entry is examined, so the whole palette is taken to be in that entry's
        // colour space.
        if (palette == null || palette.isEmpty() || !(palette.get(0) instanceof ResourceColor))
        {
            return null;
        }
        ResourceColor first = (ResourceColor) palette.get(0);
        for (ColorspaceType type : ColorspaceType.values())
        {
            // Returns the first enum constant whose name string equals the colour's colour space,
            // and only when that colour reports a device colour space; a non-device colour gives
            // null.
            if (first.isDeviceColorSpace() && type.nameString().equals(first.getColorSpace()))
            {
                return type;
            }
        }
        return null;
    }

    /**
     * Whether the data are JPX-encoded (JPX data carry their own colour space and bit depth).
     */
    public static boolean isJpxEncoded(List<FilterType> filters)
    {
        // A null filter list counts as not JPX.
        return filters != null && filters.contains(FilterType.JPX_DECODE);
    }
}

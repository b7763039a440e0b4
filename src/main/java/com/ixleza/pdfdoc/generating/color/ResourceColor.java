/*
 * Stores a colour as a colour space name, an optional resource name and its components. A null
 * resource name marks a device space, which the device subclasses always pass.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * A colour as components of a colour space: a device space by its PDF name, or a colour space
 * resource of the document by its resource name.
 */
public class ResourceColor extends PdfColor
{
    private static final long serialVersionUID = 1L;

    private final String colorSpace;
    private final String colorSpaceResourceName;
    private final double[] channels;

    public ResourceColor(String colorSpace, String colorSpaceResourceName, double... channels)
    {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        // The components are cloned, so a caller's varargs array can change later without changing
        // the colour.
        this.channels = channels.clone();
    }

    public ResourceColor(ResourceColor other)
    {
        // Goes through the main constructor, so the copy gets its own clone of the components.
        this(other.colorSpace, other.colorSpaceResourceName, other.channels);
    }

    /**
     * The PDF name of the colour space (DeviceGray, DeviceRGB, DeviceCMYK, or the family of a resource).
     */
    public final String getColorSpace()
    {
        return colorSpace;
    }

    /**
     * The name of the colour space resource, or null for a device colour.
     */
    public final String getColorSpaceResourceName()
    {
        return colorSpaceResourceName;
    }

    /**
     * The components, each 0..1.
     */
    public final double[] getChannels()
    {
        // Returns the held array itself, so writing into it changes this colour.
        return channels;
    }

    public final boolean isDeviceColorSpace()
    {
        return colorSpaceResourceName == null;
    }
}

/*
 * Builds a PDF image XObject, either from an in-memory AtalaImage or from a stream region in an
 * existing PDF file, and writes it out. Each constructor checks the pixel format, or the colour
 * space and bit depth, against per-format tables of allowed compressions. It then sets width,
 * height, bits per component and colour space, and lets fallbackFilter replace JBIG2 or JPX when
 * the static switches are off. At write time toStream checks the colour space with the writer and
 * adds the decode filter and its parameters. writeStream then copies the existing stream or
 * encodes sourceImage through a PdfImageSource and the codec factory. writeCustomProperty replaces
 * the colour space entry with a reference to the palette or ICC profile object.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.PdfImageSource;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Builds on PdfObjectBase, whose filter list, decode parameters, stream and property writing the
 * methods below fill in and call.
 */
@AtalaInternal
public class PdfImage extends PdfObjectBase {
    /**
     * Copied from the image or passed to the stream constructors; the setters can change them
     * later, and addCcittFilter writes them into the CCITT parameters.
     */
    private int width;
    private int height;
    /**
     * Colour space for the dictionary; an indexed image becomes DEVICE_GRAY when JBIG2 is chosen,
     * and toStream checks INDEXED as DEVICE_RGB.
     */
    private ColorspaceType colorSpace;
    /**
     * Set by bitsForFormat for images, e.g. 24bpp BGR gives 8 because each of its three components
     * has 8 bits.
     */
    private int bitsPerComponent;
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false;
    private PdfObjectBase mask = null;
    private boolean interpolate = false;
    private PdfArray alternates = null;
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String identifier = null;
    private CryptFilterDict opi = null;
    private PdfObjectBase metadata = null;
    private CryptFilterDict optionalContent = null;

    /**
     * Present for indexed data; when set, it rather than iccProfile is written as the colour
     * space.
     */
    private IndexedColorSpace palette = null;
    /**
     * Set only for non-gray, non-indexed images that carry a colour profile.
     */
    private IccBasedColorSpace iccProfile = null;
    /**
     * Pixels to encode when no stream was read from a file; releaseImage hands it over and leaves
     * null.
     */
    private AtalaImage sourceImage = null;

    /**
     * Requested compression, possibly replaced by fallbackFilter; addDecodeFilters turns it into a
     * filter entry.
     */
    private BitmapCompressionType compression = BitmapCompressionType.NONE;
    private int jpegQuality = 80;
    /**
     * Static, so one setting applies to every instance; fallbackFilter and getBestCompression both
     * read these switches.
     */
    private static boolean jpxEnabled = false;
    private static boolean jbig2Enabled = false;
    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;
    /**
     * Created in the field initializer, so it receives this before any constructor body has set
     * width, height or colour space.
     */
    private PdfImageCodecFactory codecFactory = new PdfImageCodecFactory(this);

    /**
     * Allowed compressions per pixel format, looked up by filtersFor; containsFilter only tests
     * membership, so the order within a table has no effect, and NONE is absent because
     * isSupported accepts it before any lookup.
     */
    private static BitmapCompressionType[] bilevelFilters = new BitmapCompressionType[] {
        BitmapCompressionType.CCITT_GROUP_4,
        BitmapCompressionType.RUN_LENGTH,
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.JBIG2
    };

    private static BitmapCompressionType[] gray16Filters = new BitmapCompressionType[] {
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.RUN_LENGTH,
        BitmapCompressionType.DCT,
        BitmapCompressionType.JPX,
    };

    private static BitmapCompressionType[] rgbFilters = new BitmapCompressionType[] {
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.DCT,
        BitmapCompressionType.JPX,
    };

    private static BitmapCompressionType[] cmykFilters = new BitmapCompressionType[] {
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.JPX,
    };

    private static BitmapCompressionType[] gray8Filters = new BitmapCompressionType[] {
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.DCT,
        BitmapCompressionType.RUN_LENGTH,
        BitmapCompressionType.JPX,
    };
    private static BitmapCompressionType[] indexed8Filters = new BitmapCompressionType[] {
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.DCT,
        BitmapCompressionType.RUN_LENGTH,
    };
    private static BitmapCompressionType[] indexed4Filters = new BitmapCompressionType[] {
        BitmapCompressionType.LZW,
        BitmapCompressionType.FLATE,
        BitmapCompressionType.DCT,
        BitmapCompressionType.RUN_LENGTH,
    };

    /**
     * Used for 48bpp BGR, which allows only JPX.
     */
    private static BitmapCompressionType[] jpxFilters = new BitmapCompressionType[] {
        BitmapCompressionType.JPX,
    };

    /*
     * Creates a 24bpp image from a 32bpp BGRA image and stores the alpha
     * channel as a Flate compressed image in the SMask dictionary.
     */
    public static PdfImage From32bppBgra(AtalaImage image, BitmapCompressionType compression) {
        // Anything other than exactly 32bpp BGRA is rejected before any conversion work is done.
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(strings[6]);

        AtalaImage bgr = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        // Element 1 of the array splitChannels returns for CHANNEL_4 is used as the alpha plane.
        AtalaImage alpha = image.splitChannels(EnumSet.of(Channels.CHANNEL_4))[1];

        // The colour part passes the full constructor, so compression must be allowed for 24bpp
        // BGR (CCITT_GROUP_4, for example, throws); the mask always uses FLATE whatever was
        // requested.
        PdfImage pdfImage = new PdfImage(bgr, compression);
        pdfImage.setSMask(new PdfImage(alpha, BitmapCompressionType.FLATE));
        return pdfImage;
    }

    /**
     * NONE passes isSupported for every format, but bitsForFormat and colorSpaceFor still throw
     * for formats outside their lists.
     */
    public PdfImage(AtalaImage sourceImage) {
        this(sourceImage, BitmapCompressionType.NONE);
    }

    /**
     * Initializes a new instance of the PdfImage class from an existing AtalaImage.
     * 
     * <p>The AtalaImage can have one of the following PixelFormats:
     * </p>
     * 
     * <li>PIXEL_1BPP_INDEXED</li>
     * <li>PIXEL_4BPP_INDEXED</li>
     * <li>PIXEL_8BPP_INDEXED</li>
     * <li>PIXEL_8BPP_GRAYSCALE</li>
     * <li>PIXEL_16BPP_GRAYSCALE</li>
     * <li>PIXEL_24BPP_BGR</li>
     * <li>PIXEL_32BPP_CMYK</li>
     *
     * @param image the image
     * @param compression the compression to apply to the image
     */
    public PdfImage(AtalaImage image, BitmapCompressionType compression) {
        
        if (image == null)
            throw new IllegalArgumentException(strings[5]);

        // Checked with the requested compression before fallbackFilter runs, so JBIG2 passes only
        // for 1bpp and JPX for the gray, BGR and CMYK tables even when its switch is off.
        if (!isSupported(image, compression))
            throw new IllegalArgumentException(strings[4]);

        this.width = image.getWidth();
        this.height = image.getHeight();
        this.bitsPerComponent = bitsForFormat(image.getPixelFormat());
        this.colorSpace = colorSpaceFor(image.getPixelFormat());
        // JBIG2 is only allowed for 1bpp, so that data is written as DEVICE_GRAY with no palette;
        // every other compression keeps INDEXED and builds a palette.
        if (this.colorSpace == ColorspaceType.INDEXED) {
            if (compression == BitmapCompressionType.JBIG2) {
                this.colorSpace = ColorspaceType.DEVICE_GRAY;
            } else {
                loadPaletteAndProfile(image);
            }
        } else {
            // Gray images never get an ICC colour space; for colour images the component count is
            // colour depth over 8, e.g. 24 gives 3 and 32bpp CMYK gives 4.
            if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat()))
                this.iccProfile = new IccBasedColorSpace(this, image.getColorProfile(), this.colorSpace,
                        image.getColorDepth() / 8);
        }
        // Stored only after every check has passed, so a rejected image is never held.
        this.sourceImage = image;
        this.compression = compression;
        fallbackFilter();
    }

    public PdfImage(ImageInputStream imageStream, long objectStart, long objectLength, int width, int height,
            int bitsPerComponent, ColorspaceType colorSpace, BitmapCompressionType filter) {
        // The base class reads the stream region itself; objectLength is narrowed to int for it.
        super(imageStream, objectStart, (int) objectLength);
        // Indexed data needs a palette, which only the palette constructor below accepts.
        if (colorSpace == ColorspaceType.INDEXED)
            throw new PdfException(strings[19]);

        if (!isSupported(colorSpace, bitsPerComponent, filter))
            throw new PdfException(strings[18]);

        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.compression = filter;
        fallbackFilter();
    }

    public PdfImage(ImageInputStream imageStream, long objectStart, long objectLength, int width, int height,
            int bitsPerComponent, Palette palette, BitmapCompressionType filter) {
        super(imageStream, objectStart, (int) objectLength);
        // Set before the check so that the indexed tables apply: 1, 4 or 8 bits pass with an
        // allowed filter, e.g. 8 bits with FLATE passes and 2 bits fails.
        this.colorSpace = ColorspaceType.INDEXED;
        if (!isSupported(colorSpace, bitsPerComponent, filter))
            throw new PdfException(strings[17]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.compression = filter;
        fallbackFilter();
        // The palette gets no ICC profile on this path.
        setPalette(palette);
    }

    /**
     * Gives up ownership: the first call returns the image, and any later call returns null.
     */
    public AtalaImage releaseImage() {
        if (sourceImage == null)
            return null;
        AtalaImage image = sourceImage;
        sourceImage = null;
        return image;
    }

    /**
     * Runs after isSupported, so the replacement is not checked against the tables; e.g. JPX on an
     * 8-bit gray image with jpxEnabled false becomes DCT.
     */
    private void fallbackFilter() {
        if (compression == BitmapCompressionType.JBIG2 && !jbig2Enabled)
            compression = BitmapCompressionType.CCITT_GROUP_4;
        if (compression == BitmapCompressionType.JPX && !jpxEnabled)
            compression = BitmapCompressionType.DCT;
    }

    /**
     * Bits per component, not per pixel; formats outside the list, such as 48bpp BGR, throw.
     */
    private static int bitsForFormat(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_4BPP_INDEXED:
            return 4;
        case PIXEL_8BPP_INDEXED:
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
            return 8;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        default:
            throw new IllegalArgumentException(strings[2]);
        }
    }

    private static ColorspaceType colorSpaceFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return ColorspaceType.INDEXED;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return ColorspaceType.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return ColorspaceType.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return ColorspaceType.DEVICE_CMYK;
        default:
            throw new IllegalArgumentException(strings[16]);
        }
    }

    /**
     * The palette profile is always made as DEVICE_RGB with three components, whatever the image's
     * own colour space is.
     */
    private void loadPaletteAndProfile(AtalaImage atalaImage) {
        this.palette = new IndexedColorSpace(this, atalaImage.getPalette());
        if (atalaImage.getColorProfile() != null)
            this.palette.setIccProfile(new IccBasedColorSpace(this, atalaImage.getColorProfile(),
                    ColorspaceType.DEVICE_RGB, 3));
    }

    /**
     * Replaces any earlier palette object, and any ICC profile it had with it.
     */
    private void setPalette(Palette palette) {
        this.palette = new IndexedColorSpace(this, palette);
    }

    /**
     * Returns true when it wrote the entry itself; every other property goes to the base writer.
     */
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext pdfProperty,
            HashMap<String, PdfPropertyValue> specMap, XrefEntry out, PdfDocumentWriter writeContext)
            throws IOException {
        // Only the property named by strings[0] is handled here, and only when a palette or
        // profile exists; the key from strings[1] is written first, followed by a reference.
        if (name.equals(strings[0]) && (this.palette != null || this.iccProfile != null)) {
            PdfObjectWriter.writeName(strings[1], out, writeContext);
            if (this.palette != null) {
                // The palette borrows iccProfile only when it has none of its own, and its own
                // value is put back after writing, so the palette object is left as it was.
                IccBasedColorSpace oldIcc = this.palette.getIccProfile();
                IccBasedColorSpace iccProfile = oldIcc != null ? oldIcc : this.iccProfile;
                this.palette.setIccProfile(iccProfile);
                PdfObjectWriter.writeReferencedObject(palette, out, writeContext);
                this.palette.setIccProfile(oldIcc);
            } else {
                PdfObjectWriter.writeReferencedObject(this.iccProfile, out, writeContext);
            }
            return true;
        }

        PdfPropertyContext newProp = new PdfPropertyContext(pdfProperty);
        // Write with flag 2 cleared, then restore it
        newProp.setFlags(newProp.getFlags() & ~2);
        try {
            return super.writeProperty(name, value, newProp, specMap, out, writeContext);
        } finally {
            newProp.setFlags(newProp.getFlags() | 2);
        }
    }

    @Override
    public void toStream(XrefEntry out, PdfDocumentWriter writeContext) throws IOException {
        // An indexed image is checked as DEVICE_RGB, the space its palette profile is made with.
        ColorspaceType cs = this.colorSpace == ColorspaceType.INDEXED ? ColorspaceType.DEVICE_RGB : this.colorSpace;
        if (!writeContext.areColorSettingsAcceptable(cs)) {
            throw new PdfException(strings[7]
                    + this.colorSpace.nameString() + strings[9]
                    + writeContext.getGlobalColorspace().nameString()
                    + strings[8]);
        }
        // Filters are added just before the base writes the dictionary and stream, so they match
        // the compression after fallbackFilter.
        addDecodeFilters();
        super.toStream(out, writeContext);
    }

    /**
     * NONE adds no filter; any compression not listed here, including JBIG2 or JPX when their
     * switches are on, reaches the default case and throws.
     */
    private void addDecodeFilters() {
        switch (this.compression) {
        case NONE:
            return;
        case CCITT_GROUP_4:
            addCcittFilter();
            return;
        case FLATE:
            addFlateFilter();
            return;
        case DCT:
            addDctFilter();
            return;
        case LZW:
            getFilter().add(FilterType.LZW_DECODE);
            return;
        case RUN_LENGTH:
            getFilter().add(FilterType.RUN_LENGTH_DECODE);
            return;
        default:
            throw new IllegalArgumentException(strings[20] + this.compression);
        }
    }

    private void addDctFilter() {
        getFilter().add(FilterType.DCT_DECODE);
    }

    private void addFlateFilter() {
        getFilter().add(FilterType.FLATE_DECODE);
    }

    private void addCcittFilter() {
        // The array is emptied first, so it holds only the CCITT dictionary added below.
        PdfArray decodeParms = resetDecodeParms();
        if (decodeParms == null) {
            throw new NullPointerException(strings[15]);
        }

        CryptFilterDict ccittParms = new CryptFilterDict();
        if (ccittParms.getExtraEntries() == null) {
            throw new NullPointerException(strings[10]);
        }
        decodeParms.add(ccittParms);
        ccittParms.getExtraEntries().put("", new PdfNumber(-1));
        // Width and height go into the parameters under keys from the string table.
        ccittParms.getExtraEntries().put(strings[12], new PdfNumber(width));
        ccittParms.getExtraEntries().put(strings[11], new PdfNumber(height));
        // Images read from a file have no sourceImage, so they get only the parameters and the
        // filter.
        if (sourceImage != null) {
            // Only 1bpp source data is accepted; a missing palette is filled in on the source
            // image itself.
            if (sourceImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                if (sourceImage.getPalette() == null) {
                    // Use a black and white palette when none is set
                    sourceImage.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
                }
            } else {
                throw new IllegalArgumentException(strings[14]);
            }
            // If entry 1 is black, a flag is stored under strings[13]; otherwise the two entries
            // are swapped into a new palette, e.g. old [black, white] becomes [white, black].
            Color col = sourceImage.getPalette().getEntry(1);
            if (col.getR() == 0 && col.getG() == 0 && col.getB() == 0) {
                ccittParms.getExtraEntries().put(strings[13], true);
            } else {
                Palette newPal = new Palette(2);
                newPal.setEntry(0, sourceImage.getPalette().getEntry(1));
                newPal.setEntry(1, sourceImage.getPalette().getEntry(0));
                setPalette(newPal);
            }
            // The sRGB default is set on the caller's image, so the image changes as a side effect
            // of writing.
            if (sourceImage.getColorProfile() == null) {
                sourceImage.setColorProfile(ColorProfile.fromSrgb());
            }
            if (sourceImage.getColorProfile() != null) {
                // The palette, whether loaded earlier or just swapped, gets an RGB profile made
                // from the source profile, replacing any earlier one.
                if (palette != null) {
                    palette.setIccProfile(new IccBasedColorSpace(this, sourceImage.getColorProfile(),
                            ColorspaceType.DEVICE_RGB, 3));
                }
            }
        }

        getFilter().add(FilterType.CCITT_FAX_DECODE);
    }

    private PdfArray resetDecodeParms() {
        // Reuses the existing array, creating one only when there is none; the cast expects a
        // PdfArray.
        PdfArray decodeParms = (PdfArray) getDecodeParms();
        if (decodeParms == null) {
            decodeParms = new PdfArray();
            setDecodeParms(decodeParms);
        }
        decodeParms.clear();
        return decodeParms;
    }

    @Override
    protected void writeStream(XrefEntry out, PdfDocumentWriter writeContext) throws IOException {
        // A stream read from a file is copied as it is; otherwise sourceImage is encoded with the
        // current filters and parameters.
        if (getStream() != null)
            super.writeStream(out, writeContext);
        else {
            PdfImageSource imageSource = null;
            try {
                imageSource = new PdfImageSource(sourceImage);
                // The length returned is written to the Length entry only when filters exist,
                // narrowed to int.
                long length = writeStreamContents(imageSource, out, writeContext, getFilter(),
                        getDecodeParms(), getCodecFactory(), false);
                if (!getFilter().isEmpty())
                    getLength().setIValue((int) length);
            } finally {
                // The image source is closed whether or not encoding fails.
                imageSource.close();
            }
        }
    }

    protected CodecFactory getCodecFactory() {
        return codecFactory;
    }

    /**
     * Returns null for unlisted formats, which isSupported then rejects for any compression but
     * NONE.
     */
    private static BitmapCompressionType[] filtersFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
            return bilevelFilters;
        case PIXEL_4BPP_INDEXED:
            return indexed4Filters;
        case PIXEL_8BPP_INDEXED:
            return indexed8Filters;
        case PIXEL_8BPP_GRAYSCALE:
            return gray8Filters;
        case PIXEL_16BPP_GRAYSCALE:
            return gray16Filters;
        case PIXEL_24BPP_BGR:
            return rgbFilters;
        case PIXEL_32BPP_CMYK:
            return cmykFilters;
        case PIXEL_48BPP_BGR:
            return jpxFilters;
        default:
            return null;
        }
    }

    private static boolean containsFilter(BitmapCompressionType[] filters, BitmapCompressionType compression) {
        for (BitmapCompressionType check : filters) {
            if (check == compression)
                return true;
        }
        return false;
    }

    private static boolean isSupported(AtalaImage atalaImage, BitmapCompressionType compression) {
        return isSupported(atalaImage.getPixelFormat(), compression);
    }

    /**
     * NONE is accepted first, even for formats that have no table.
     */
    private static boolean isSupported(PixelFormat pixelFormat, BitmapCompressionType compression) {
        if (compression == BitmapCompressionType.NONE)
            return true;
        BitmapCompressionType[] filters = filtersFor(pixelFormat);
        if (filters == null)
            return false;
        return containsFilter(filters, compression);
    }

    /**
     * Maps a colour space and bit depth onto a pixel format and reuses its table; e.g. DEVICE_GRAY
     * with 1 bit uses the bilevel table, so CCITT_GROUP_4 passes, while DEVICE_CMYK with 16 bits
     * fails.
     */
    private static boolean isSupported(ColorspaceType kind, int bitsPerComponent, BitmapCompressionType compression) {
        if (compression == BitmapCompressionType.NONE)
            return true;

        switch (kind) {
        case INDEXED:
            switch (bitsPerComponent) {
            case 1:
                return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, compression);
            case 4:
                return isSupported(PixelFormat.PIXEL_4BPP_INDEXED, compression);
            case 8:
                return isSupported(PixelFormat.PIXEL_8BPP_INDEXED, compression);
            default:
                return false;
            }
        case DEVICE_GRAY:
            if (bitsPerComponent == 1)
                return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, compression);
            if (bitsPerComponent == 8)
                return isSupported(PixelFormat.PIXEL_8BPP_GRAYSCALE, compression);
            if (bitsPerComponent == 16)
                return isSupported(PixelFormat.PIXEL_16BPP_GRAYSCALE, compression);
            return false;
        case DEVICE_CMYK:
            if (bitsPerComponent == 8)
                return isSupported(PixelFormat.PIXEL_32BPP_CMYK, compression);
            return false;
        case DEVICE_RGB:
            if (bitsPerComponent == 8)
                return isSupported(PixelFormat.PIXEL_24BPP_BGR, compression);
            if (bitsPerComponent == 16)
                return isSupported(PixelFormat.PIXEL_48BPP_BGR, compression);
            return false;
        default:
            return false;
        }
    }

    /**
     * Returns the preferred compression type for a passed in AtalaImage.
     * 
     * @param image The AtalaImage to get the best type for
     * @return The best BitmapCompressionType
     */
    public static BitmapCompressionType getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Returns the preferred compression type for a given PixelFormat.
     * 
     * @param pixelFormat The PixelFormat to get the best type for
     * @return The best BitmapCompressionType
     */
    public static BitmapCompressionType getBestCompression(PixelFormat pixelFormat) {
        // The result depends on the static switches, e.g. 24bpp BGR gives FLATE while jpxEnabled
        // is false; unlisted formats such as 48bpp BGR throw NotSupportedException.
        switch (pixelFormat) {
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_32BPP_CMYK:
            return BitmapCompressionType.FLATE;
        case PIXEL_1BPP_INDEXED:
            if (jbig2Enabled) {
                return BitmapCompressionType.JBIG2;
            } else {
                return BitmapCompressionType.CCITT_GROUP_4;
            }
        case PIXEL_24BPP_BGR:
            if (jpxEnabled) {
                return BitmapCompressionType.JPX;
            }
            return BitmapCompressionType.FLATE;
        case PIXEL_8BPP_GRAYSCALE:
            return BitmapCompressionType.DCT;
        default:
            throw new NotSupportedException(strings[3]);
        }
    }

    /**
     * Disposes the image only while this object still owns it; after releaseImage, nothing is
     * disposed.
     */
    protected void releaseResources() {
        AtalaImage image = releaseImage();
        if (image != null) {
            image.dispose();
        }
    }

    public final boolean getUseLossyJb2Compression() {
        return this.useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(boolean value) {
        this.useLossyJb2Compression = value;
    }

    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType() {
        return PdfTypeEnum.XOBJECT;
    }

    @PdfProperty(flags = 8)
    public final PdfSubtype getSubtype() {
        return PdfSubtype.IMAGE;
    }

    @PdfProperty
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    @PdfProperty
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    @PdfProperty(flags = 30)
    public final ColorspaceType getColorSpace() {
        return this.colorSpace;
    }

    @PdfProperty
    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public final void setBitsPerComponent(int value) {
        this.bitsPerComponent = value;
    }

    @PdfProperty(flags = 28)
    public final RenderingIntent getIntent() {
        return this.intent;
    }

    @PdfProperty(flags = 4)
    public final boolean getImageMask() {
        return this.imageMask;
    }

    /**
     * Returns false, the same as the initial imageMask value.
     */
    public static boolean defaultImageMask() {
        return false;
    }

    // Stencil or Color key mask
    @PdfProperty(flags = 5)
    public final PdfObjectBase getMask() {
        return this.mask;
    }

    @RestrictedProperty
    @PdfProperty(flags = 4)
    public final boolean getInterpolate() {
        return this.interpolate;
    }

    public final void setInterpolate(boolean value) {
        this.interpolate = value;
    }

    // Allowed values for the restricted Interpolate entry
    public static Object[] restrictedInterpolate() {
        // Returns a new array on each call, holding only false.
        return new Object[] { false };
    }

    public static boolean defaultInterpolate() {
        return false;
    }

    @RestrictedProperty(flags = 2)
    @PdfProperty(flags = 4, version = 1.3)
    public final PdfArray getAlternates() {
        return this.alternates;
    }

    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask() {
        return this.sMask;
    }

    public final void setSMask(PdfImage value) {
        this.sMask = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData() {
        return this.sMaskInData;
    }

    public final void setSMaskInData(int value) {
        this.sMaskInData = value;
    }

    /**
     * Returns 0, the same as the initial sMaskInData value.
     */
    public static int defaultSMaskInData() {
        return 0;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final int getStructParent() {
        return this.structParent;
    }

    public final void setStructParent(int value) {
        this.structParent = value;
    }

    public static int defaultStructParent() {
        return 0;
    }

    @PdfProperty(flags = 5, version = 1.3)
    public final String getID() {
        return this.identifier;
    }

    public final void setID(String value) {
        this.identifier = value;
    }

    @RestrictedProperty(flags = 2)
    @PdfProperty(flags = 4, version = 1.2)
    public final CryptFilterDict getOPI() {
        return this.opi;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final CryptFilterDict getMetadata() {
        return this.metadata;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final CryptFilterDict getOC() {
        return this.optionalContent;
    }

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }

    public final double getJpeg2000CompressionFactor() {
        return this.jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        this.jpeg2000CompressionFactor = value;
    }

    /**
     * These static helpers let other classes in the package read the fields directly.
     */
    static int widthOf(PdfImage obj) {
        return obj.width;
    }

    static int heightOf(PdfImage obj) {
        return obj.height;
    }

    static IccBasedColorSpace iccProfileOf(PdfImage obj) {
        return obj.iccProfile;
    }

    static ColorspaceType colorSpaceOf(PdfImage obj) {
        return obj.colorSpace;
    }

    /**
     * Filled once by the static initializer below, before any method that indexes it can run.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] strs = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with a key that cycles every five characters
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[i] ^= key;
            }
            // Each decoded entry is interned and stored at the same index as its encoded form.
            strs[index] = new String(chars).intern();
        }
        strings = strs;
    }
}

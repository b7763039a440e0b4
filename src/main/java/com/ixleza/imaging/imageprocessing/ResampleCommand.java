package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ImagingUtil;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.internals.resample.AreaAverageSampleMap;
import com.ixleza.imaging.internals.resample.AreaAverageSampleMapper;
import com.ixleza.imaging.internals.resample.BilinearMapColormapped;
import com.ixleza.imaging.internals.resample.BilinearSampleMap;
import com.ixleza.imaging.internals.resample.BilinearSampleMapper;
import com.ixleza.imaging.internals.resample.BitonalMapResampler;
import com.ixleza.imaging.internals.resample.ChannelSampleMap;
import com.ixleza.imaging.internals.resample.ChannelSampleMapper;
import com.ixleza.imaging.internals.resample.ColormappedBilinearMapper;
import com.ixleza.imaging.internals.resample.FilterResampler;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageSampleMap;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageSampleMapper;
import com.ixleza.imaging.internals.resample.MultiByteBilinearSampleMap;
import com.ixleza.imaging.internals.resample.MultiByteBilinearSampleMapper;
import com.ixleza.imaging.internals.resample.MultiByteChannelSampleMap;
import com.ixleza.imaging.internals.resample.MultiByteChannelSampleMapper;
import com.ixleza.imaging.internals.resample.MultiByteNearestNeighborMapper;
import com.ixleza.imaging.internals.resample.NearestNeighborMap;
import com.ixleza.imaging.internals.resample.NearestNeighborMapper;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilterRegistry;
import com.ixleza.imaging.internals.resample.ResampleMapper;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Changes the size of an image by either scaling it up or making it smaller. There are several methods
 * by which to perform the resample.
 */
public class ResampleCommand extends ImageCommand {
    private Rectangle sourceRect;
    private Dimension destSize;
    private Dimension finalSize;
    private ResampleMethod method;
    private int maxSize;

    /**
     * Create a resample command.
     *
     * @param sourceRect the source area of the image to resample from; must not be null.
     * @param destSize the dimensions of the resulting resampled image.
     * @param method the method used to process the resample.
     */
    public ResampleCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method) {
        if (sourceRect == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        this.sourceRect = new Rectangle(sourceRect);
        this.destSize = checkDestSize(destSize);
        this.method = method;
        this.maxSize = 0;
    }

    /**
     * Create a resample command.
     *
     * @param destSize the dimensions of the resulting resampled image.
     * @param method the method used to process the resample.
     */
    public ResampleCommand(Dimension destSize, ResampleMethod method) {
        this(new Rectangle(0, 0, 0, 0), destSize, method);
    }

    /**
     * If constructed with this constructor, you must call setDestSize() or setMaxSize() before
     * calling perform, and you must also setSourceRect(), if you really want to resample
     * only part of the source image.  Else, we assume you want to resample the entire image.
     *
     * @param method the method use for the resample.
     */
    public ResampleCommand(ResampleMethod method) {
        this.sourceRect = new Rectangle(0, 0, 0, 0);
        this.destSize = new Dimension(0, 0);
        this.method = method;
        this.maxSize = 0;
    }

    /**
     * If constructed with the default constructor, you must call setDestSize() or setMaxSize() before
     * calling perform, and you must also setSourceRect(), if you really want to resample
     * only part of the source image.  Else, we assume you want to resample the entire image.  
     * Note the default constructor uses the default resample method.
     */
    public ResampleCommand() {
        this.sourceRect = new Rectangle(0, 0, 0, 0);
        this.destSize = new Dimension(0, 0);
        this.method = ResampleMethod.DEFAULT;
        this.maxSize = 0;
    }

    private Dimension checkDestSize(Dimension destSize) {
        if (destSize == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        if ((int) destSize.getWidth() < 1 || (int) destSize.getHeight() < 1) {
            throw new IllegalArgumentException(strings[0]);
        }

        return new Dimension(destSize);
    }
    
    private int checkMaxSize(int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException(strings[11]);
        }
        return maxSize;
    }

    /**
     * Get the maximum size, this is the maximum length to resize to.  It is used only while the
     * destination size is 0x0, in which case the final size generated is based on this size.  If the original
     * is square, then this is both the width and height, if it was wider than high (landscape) then
     * the maxSize defines the width.  If the image was higher than wide (portrait) then the maxSize
     * defines the height.
     *
     * @return the maxSize to resize to.
     */
    public final int getMaxSize() {
        return maxSize;
    }

    /**
     * Set the maximum size, this is the maximum length to resize to.  It is used only while the
     * destination size is 0x0, in which case the final size generated is based on this size.  If the original
     * is square, then this is both the width and height, if it was wider than high (landscape) then
     * the maxSize defines the width.  If the image was higher than wide (portrait) then the maxSize
     * defines the height.
     *
     * @param maxSize max size for the ends of the output.
     */
    public final void setMaxSize(int maxSize) {
        this.maxSize = checkMaxSize(maxSize);
    }

    /**
     * Retrieve the source area to resize from.
     *
     * @return the Rectangle defining the source area to resize from.
     */
    public final Rectangle getSourceRect() {
        return sourceRect;
    }

    /**
     * Set the source area to resize from.
     *
     * @param sourceRect the source area to process; must not be null.
     */
    public final void setSourceRect(Rectangle sourceRect) {
        if (sourceRect == null) {
            throw new IllegalArgumentException(strings[5]);
        }
        this.sourceRect = new Rectangle(sourceRect);
    }

    /**
     * Get the size of the destination (resulting) image when resized.
     *
     * @return the size of the destination image.
     */
    public final Dimension getDestSize() {
        return destSize;
    }

    /**
     * Set the destination size.  This must be non-null, with width and height of at least 1.
     *
     * @param destSize the destination size for the resampled image.
     */
    public final void setDestSize(Dimension destSize) {
        this.destSize = checkDestSize(destSize);

    }

    public final ResampleMethod getMethod() {
        return method;
    }

    public final void setMethod(ResampleMethod method) {
        this.method = method;
    }

    private static PixelFormat[] supportedFormats = new PixelFormat[] {

        PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGRA,
        PixelFormat.PIXEL_32BPP_CMYK,
        PixelFormat.PIXEL_48BPP_BGR,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_64BPP_BGRA,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_8BPP_INDEXED };

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return ResampleCommand.supportedFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage source) {
        Rectangle sourceRect = new Rectangle(this.sourceRect);
        ImagingUtil.correctRect(source, sourceRect);
        if (method == ResampleMethod.AREA_AVERAGE
            && (destSize.getWidth() > sourceRect.getWidth() || destSize.getHeight() > sourceRect.getHeight())) {
            throw new IllegalArgumentException(strings[9]);
        }
        finalSize = destSize;
        if ((int) destSize.getWidth() == 0 && (int) destSize.getHeight() == 0) {
            Dimension dest;
            if (source.getWidth() > source.getHeight()) {
                dest =
                    new Dimension(maxSize, (maxSize * source.getHeight()) / source.getWidth());
            } else {
                dest =
                    new Dimension((maxSize * source.getWidth()) / source.getHeight(), maxSize);
            }
            if ((int) dest.getWidth() > 0 && (int) dest.getHeight() > 0) {
                finalSize = dest;
            } else {
                throw new IllegalArgumentException(strings[10]);
            }
        }
    }

    @Override
    protected PixelFormat selectPreferredPixelFormat(AtalaImage source, PixelFormat basis, PixelFormat[] prefered) {
        ResampleMethod method = this.method;
        PixelFormat format = basis;
        if (!PixelFormatUtilities.isContinuous(source.getPixelFormat())
            && this.method != ResampleMethod.NEAREST_NEIGHBOR
            && this.method != ResampleMethod.BILINEAR
            && this.method != ResampleMethod.DEFAULT) {
            format = ImagingUtil.getContinuousFormat(source.getPixelFormat(), source.getPalette());
        } else if (method == ResampleMethod.NEAREST_NEIGHBOR) {
            // nearest neighbor keeps the basis format
        } else if (method != ResampleMethod.BILINEAR && method != ResampleMethod.DEFAULT) {
            if (format == PixelFormat.PIXEL_8BPP_INDEXED || format == PixelFormat.PIXEL_1BPP_INDEXED) {
                format = ImagingUtil.getContinuousFormat(source.getPixelFormat(), source.getPalette());
            }
        }
        if (format == PixelFormat.PIXEL_4BPP_INDEXED) {
            format = PixelFormat.PIXEL_8BPP_INDEXED;
        }
        return format;
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        return source.getAllocatedCopy(finalSize);
    }

    private void resampleWithMap(AtalaImage source, AtalaImage dest, Rectangle sourceRect, ResampleMethod method) {
        PixelAccessor destData = null;
        PixelAccessor sourceData = null;
        try {
            destData = dest.getPixelMemory().acquirePixelAccessor();
            sourceData = source.getPixelMemory().acquirePixelAccessor();

            if (method == ResampleMethod.BILINEAR || method == ResampleMethod.NEAREST_NEIGHBOR) {
                new BitonalMapResampler(
                          source.getWidth(),
                          (int) sourceRect.getMinX(),
                          (int) sourceRect.getMinY(),
                          (int) sourceRect.getWidth(),
                          (int) sourceRect.getHeight(),
                          dest.getWidth(),
                          dest.getHeight(),
                          sourceData,
                          destData).mapItAll(getProgress(), this);
            } else {
                throw new IncompatiblePixelFormatException(strings[2] + source.getPixelFormat().toString() + strings[3]);
            }
        } finally {
            if (destData != null) {
                destData.dispose();
            }
            if (sourceData != null) {
                sourceData.dispose();
            }
        }
    }

    private void resampleWithColormap(AtalaImage source, AtalaImage dest, Rectangle sourceRect, ResampleMethod method) {
        PixelAccessor destData = null;
        PixelAccessor sourceData = null;
        try {
            destData = dest.getPixelMemory().acquirePixelAccessor();
            sourceData = source.getPixelMemory().acquirePixelAccessor();

            int bpc = 1;
            int chc = 1;

            int maxLines = (int) sourceRect.getHeight();
            int destHeight = dest.getHeight();
            maxLines = (maxLines > destHeight) ? ((maxLines / destHeight) + 1) : 16;

            PositionedPixelAccessor srcReader = new PositionedPixelAccessor(sourceData, (int) sourceRect.getMinX(), (int) sourceRect.getMinY(), bpc, chc, maxLines);
            ResampleMapper mapper = null;

            switch (method) {
            case NEAREST_NEIGHBOR:
                mapper = new NearestNeighborMapper(new NearestNeighborMap((int) sourceRect.getWidth(),
                                                       (int) sourceRect.getHeight(),
                                                       dest.getWidth(),
                                                       dest.getHeight()));
                break;
            case BILINEAR:
                mapper = new ColormappedBilinearMapper(new BilinearMapColormapped((int) sourceRect.getWidth(),
                                                       (int) sourceRect.getHeight(),
                                                       dest.getWidth(),
                                                       dest.getHeight(),
                                                       source.getPalette()));
                break;
            default:
                throw new IncompatiblePixelFormatException(strings[13] + source.getPixelFormat().toString() + strings[12]);
            }
            GenericResampler.genericResample(dest.getHeight(), dest.getWidth(), mapper, srcReader, destData, bpc, chc, getProgress(), this);
        } finally {
            if (destData != null) {
                destData.dispose();
            }
            if (sourceData != null) {
                sourceData.dispose();
            }
        }
    }

    private void resampleGeneric(AtalaImage source, AtalaImage dest, Rectangle sourceRect, ResampleMethod method) {
        PixelAccessor destData = null;
        PixelAccessor sourceData = null;
        try {
            destData = dest.getPixelMemory().acquirePixelAccessor();
            sourceData = source.getPixelMemory().acquirePixelAccessor();

            int bpc = PixelFormatUtilities.bitsPerPixel(source.getPixelFormat()) / 8;
            int chc = PixelFormatUtilities.channelsPerPixel(source.getPixelFormat());

            int maxLines = (int) sourceRect.getHeight();
            int destHeight = dest.getHeight();
            maxLines = (maxLines > destHeight) ? ((maxLines / destHeight) + 1) : 16;

            PositionedPixelAccessor srcReader = new PositionedPixelAccessor(sourceData, (int) sourceRect.getMinX(), (int) sourceRect.getMinY(), bpc, chc, maxLines);
            if (method.isFilterFunction()) {
                if (PixelFormatUtilities.isMultiByte(source.getPixelFormat())) {
                    throw new IllegalArgumentException(strings[6]);
                }
                ResampleFilter filter = ResampleFilterRegistry.getFilter(method);
                new FilterResampler((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    dest.getWidth(),
                                    dest.getHeight(),
                                    bpc,
                                    chc,
                                    filter,
                                    filter.getFilterConstant())
                    .processImage(destData, srcReader, getProgress(), this);
            } else {
                ResampleMapper mapper = null;
                boolean isMultiByte = PixelFormatUtilities.isMultiByte(source.getPixelFormat());
                switch (method) {
                case NEAREST_NEIGHBOR:
                    mapper =
                        isMultiByte
                            ? new MultiByteNearestNeighborMapper(new NearestNeighborMap(
                                                            (int) sourceRect.getWidth(),
                                                            (int) sourceRect.getHeight(),
                                                            dest.getWidth(),
                                                            dest.getHeight()))
                            : new NearestNeighborMapper(new NearestNeighborMap(
                                                            (int) sourceRect.getWidth(),
                                                            (int) sourceRect.getHeight(),
                                                            dest.getWidth(),
                                                            dest.getHeight()));
                    break;
                case BILINEAR:
                    mapper =
                        isMultiByte
                            ? new MultiByteBilinearSampleMapper(new MultiByteBilinearSampleMap(
                                                          (int) sourceRect.getWidth(),
                                                          (int) sourceRect.getHeight(),
                                                          dest.getWidth(),
                                                          dest.getHeight(),
                                                          bpc))
                            : new BilinearSampleMapper(new BilinearSampleMap(
                                                         (int) sourceRect.getWidth(),
                                                         (int) sourceRect.getHeight(),
                                                         dest.getWidth(),
                                                         dest.getHeight(),
                                                         bpc));
                    break;
                case AREA_AVERAGE:
                    mapper =
                        isMultiByte
                            ? new MultiByteAreaAverageSampleMapper(new MultiByteAreaAverageSampleMap(
                                                          (int) sourceRect.getWidth(),
                                                          (int) sourceRect.getHeight(),
                                                          dest.getWidth(),
                                                          dest.getHeight(),
                                                          bpc))
                            : new AreaAverageSampleMapper(new AreaAverageSampleMap(
                                                         (int)sourceRect.getWidth(),
                                                         (int) sourceRect.getHeight(),
                                                         dest.getWidth(),
                                                         dest.getHeight(),
                                                         bpc));

                    break;
                case DEFAULT:
                    mapper =
                        isMultiByte
                            ? new MultiByteChannelSampleMapper(new MultiByteChannelSampleMap(
                                                           (int) sourceRect.getWidth(),
                                                           (int) sourceRect.getHeight(),
                                                           dest.getWidth(),
                                                           dest.getHeight(),
                                                           bpc,
                                                           chc))
                            : new ChannelSampleMapper(new ChannelSampleMap(
                                                          (int) sourceRect.getWidth(),
                                                          (int) sourceRect.getHeight(),
                                                          dest.getWidth(),
                                                          dest.getHeight(),
                                                          bpc,
                                                          chc));
                    break;
                default:
                    throw new IncompatiblePixelFormatException(method.toString() + strings[7] + source.getPixelFormat().toString() + strings[8]);
                }
                GenericResampler.genericResample(dest.getHeight(), dest.getWidth(), mapper, srcReader, destData, bpc, chc, getProgress(), this);
            }
        } finally {
            if (destData != null) {
                destData.dispose();
            }
            if (sourceData != null) {
                sourceData.dispose();
            }
        }
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle destRect, AtomicReference<ImageResults> results) {
        ResampleMethod method = this.method;
        Rectangle sourceRect = new Rectangle(this.sourceRect);

        ImagingUtil.correctRect(source, sourceRect);
        if (this.method == ResampleMethod.DEFAULT) {
            if (source.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED || source.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                method = ResampleMethod.NEAREST_NEIGHBOR;
            } else if ((int) finalSize.getWidth() < (int) sourceRect.getWidth()
                       && (int) finalSize.getHeight() < (int) sourceRect.getHeight()
                       && (PixelFormatUtilities.isContinuous(source.getPixelFormat()) || source.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)) {
                method = ResampleMethod.AREA_AVERAGE;
            } else {
                method = ResampleMethod.BILINEAR;
            }
        }

        if (source.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
            resampleWithMap(source, dest, sourceRect, method);
        } else if (source.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED) {
            resampleWithColormap(source, dest, sourceRect, method);
        } else {
            resampleGeneric(source, dest, sourceRect, method);
        }
        return null;
    }

    /**
     * Restores a message string that is stored in encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 87;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 123;
                break;
            case 3:
                key = 89;
                break;
            default:
                key = 83;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}

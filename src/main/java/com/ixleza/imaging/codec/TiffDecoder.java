/*
 * Recognises TIFF streams by their byte-order header, then describes or decodes one page (frame)
 * of them. Page count, size, pixel format and resolution come from parsing the directories with
 * TiffFile on every call, and nothing is kept between calls. The pixels are decoded through
 * DecoderSupport and the JDK reader after a rewind to position 0, and the resolution taken from
 * the directory is attached to the result.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.tiff.TiffDirectory;
import com.ixleza.imaging.codec.tiff.TiffFile;

import java.awt.Dimension;
import java.io.IOException;
import java.util.List;

import javax.imageio.plugins.tiff.BaselineTIFFTagSet;

import javax.imageio.stream.ImageInputStream;

/**
 * Decodes the pages of TIFF files. The information comes from the file's directories
 * (read through {@link TiffFile}); the pixels are decoded by the JDK's TIFF reader.
 * TIFF offsets count from the start of the stream, so the file must start at position 0.
 */
public class TiffDecoder implements MultiFramedImageDecoder {

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        // Remembered so the second check can rewind over the bytes the first one consumed.
        long start = stream.getStreamPosition();
        // Little-endian TIFF: 'II', then 42 stored low byte first.
        if (DecoderSupport.startsWith(stream, 'I', 'I', 42, 0))
            return true;
        stream.seek(start);
        // Big-endian TIFF: 'MM', then 42 stored high byte first.
        return DecoderSupport.startsWith(stream, 'M', 'M', 0, 42);
    }

    @Override
    public int getFrameCount(ImageInputStream stream) throws IOException {
        // Parses every directory on each call; nothing is cached.
        TiffFile file = new TiffFile();
        file.read(stream);
        return file.getImages().size();
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        return getImageInfo(stream, 0);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        TiffFile file = new TiffFile();
        file.read(stream);
        List<TiffDirectory> images = file.getImages();
        // Rejects a negative or too-large page index, so frame 3 of a 3-page file fails here.
        if (frame < 0 || frame >= images.size())
            throw new CodecException("No TIFF page " + frame);
        TiffDirectory dir = images.get(frame);
        // A missing tag takes the default given: 1 bit, 1 sample, photometric 0.
        int bits = (int) dir.getValue(BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE, 0, 1);
        int samples = (int) dir.getValue(BaselineTIFFTagSet.TAG_SAMPLES_PER_PIXEL, 0, 1);
        int photometric = (int) dir.getValue(BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION, 0, 1);
        PixelFormat format;
        // The sample count is tested first, then the bit depth. For example, 3 samples of 16 bits
        // give 48bpp BGR, and 1 sample of 2 bits falls to 4bpp indexed. 1 sample of 8 bits is 8bpp
        // indexed only with the palette photometric.
        if (samples >= 4)
            format = photometric == BaselineTIFFTagSet.PHOTOMETRIC_INTERPRETATION_CMYK ? PixelFormat.PIXEL_32BPP_CMYK
                    : bits == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
        else if (samples == 3)
            format = bits == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
        else if (samples == 2)
            format = PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
        else if (bits == 1)
            format = PixelFormat.PIXEL_1BPP_INDEXED;
        else if (bits <= 4)
            format = PixelFormat.PIXEL_4BPP_INDEXED;
        else if (bits == 16)
            format = PixelFormat.PIXEL_16BPP_GRAYSCALE;
        else
            format = photometric == BaselineTIFFTagSet.PHOTOMETRIC_INTERPRETATION_PALETTE_COLOR ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_8BPP_GRAYSCALE;
        // ResolutionUnit: 1 none, 2 inch (default), 3 centimetre
        double scale = dir.getValue(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT, 0, BaselineTIFFTagSet.RESOLUTION_UNIT_INCH) == BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER ? 2.54 : 1;
        // Example: an XResolution of 118.11 with the centimetre unit gives about 300 dpi; missing
        // resolution tags pass 0.
        Dpi dpi = DecoderSupport.dpi(dir.getValue(BaselineTIFFTagSet.TAG_X_RESOLUTION, 0, 0) * scale, dir.getValue(BaselineTIFFTagSet.TAG_Y_RESOLUTION, 0, 0) * scale);
        // Width and length default to 0 when their tags are missing.
        return new ImageInfo(new Dimension((int) dir.getValue(BaselineTIFFTagSet.TAG_IMAGE_WIDTH, 0, 0), (int) dir.getValue(BaselineTIFFTagSet.TAG_IMAGE_LENGTH, 0, 0)), format, dpi);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        return read(stream, 0, progress);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
        // The resolution comes from the directory and is applied to the decoded image explicitly.
        Dpi dpi = getImageInfo(stream, frame).getResolution();
        // Reading the info moved the stream, so it goes back to 0 before the JDK reader decodes
        // the frame.
        stream.seek(0);
        return DecoderSupport.toAtalaImage(DecoderSupport.readWithImageIO(stream, "tiff", frame), dpi);
    }
}

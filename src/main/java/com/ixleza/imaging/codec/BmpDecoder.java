/*
 * Reads a BMP header and maps its bit depth and compression to a pixel format. Rows then either
 * stream from BmpRowReader straight into a new image or, for layouts that reader refuses, go
 * through ImageIO after a rewind. Either way, resolution comes from the header's pixels-per-meter
 * fields.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpRowReader;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Decodes Windows and OS/2 bitmaps. Uncompressed 1, 4, 8, 24 and 32-bit rows and RLE4/RLE8 rows
 * are read by {@link BmpRowReader} straight into the image (their layouts are the image's);
 * other layouts (16-bit, bit fields) are decoded by the JDK's BMP reader.
 */
public class BmpDecoder implements ImageDecoder {

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        if (!DecoderSupport.startsWith(stream, 'B', 'M'))
            return false;
        // Skips file size, reserved and data-offset fields to reach the information header's size.
        // Only its low byte is read.
        stream.skipBytes(12);
        int size = stream.read();
        // the information header sizes BmpHeader reads: OS/2 1.x, Windows 3 to 5, OS/2 2.x
        return size == 12 || size == 40 || size == 52 || size == 56 || size == 64
                || size == 108 || size == 124;
    }

    /**
     * Depths other than 1, 4, 8 and 32 report 24-bit BGR. 32-bit rows count as having alpha unless
     * the compression is BI_RGB.
     */
    private static PixelFormat formatOf(BmpHeader header) {
        switch (header.getBitDepth()) {
        case 1:
            return PixelFormat.PIXEL_1BPP_INDEXED;
        case 4:
            return PixelFormat.PIXEL_4BPP_INDEXED;
        case 8:
            return PixelFormat.PIXEL_8BPP_INDEXED;
        case 32:
            return header.getCompressionCode() == BmpHeader.BI_RGB ? PixelFormat.PIXEL_32BPP_BGR
                    : PixelFormat.PIXEL_32BPP_BGRA;
        default:
            return PixelFormat.PIXEL_24BPP_BGR;
        }
    }

    private static Dpi dpiOf(BmpHeader header) {
        return DecoderSupport.dpiFromMeters(header.getXPelsPerMeter(), header.getYPelsPerMeter());
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        BmpHeader header = BmpHeader.fromStream(stream);
        return new ImageInfo(new Dimension(header.getWidth(), header.getHeight()), formatOf(header), dpiOf(header));
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        // Kept so the JDK reader can be handed the file from its first byte after the header has
        // been consumed.
        long start = stream.getStreamPosition();
        BmpHeader header = BmpHeader.fromStream(stream);
        if (!BmpRowReader.canRead(header)) {
            stream.seek(start);
            return DecoderSupport.toAtalaImage(DecoderSupport.readWithImageIO(stream, "bmp", 0), dpiOf(header));
        }
        AtalaImage image = new AtalaImage(header.getWidth(), header.getHeight(), formatOf(header));
        image.setResolution(dpiOf(header));
        int[] colors = header.getPalette();
        if (header.getBitDepth() <= 8) {
            // Each int holds red in bits 23-16, green in 15-8 and blue in 7-0; the three-argument
            // Color gives opaque entries.
            Palette palette = new Palette(colors.length);
            for (int i = 0; i < colors.length; i++)
                palette.setEntry(i, new Color(colors[i] >> 16 & 0xFF, colors[i] >> 8 & 0xFF, colors[i] & 0xFF));
            image.setPalette(palette);
        }
        // Final so the anonymous listener can reach it. It is released even if a row read fails.
        final PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            new BmpRowReader(stream, header).readRows(new ScanlineListener() {
                @Override
                public void scanlineEventOccurred(ScanlineEvent e) {
                    byte[] line = accessor.acquireScanline(e.getY());
                    // Copies only the shorter of the two lengths, so bytes past the image row are
                    // dropped and a short row leaves the rest as it was.
                    System.arraycopy(e.getData(), 0, line, 0, Math.min(line.length, e.getData().length));
                }
            });
        } finally {
            accessor.release();
        }
        return image;
    }
}

/*
 * Scans JPEG marker segments, without touching entropy-coded data, up to the first frame header to
 * report size, channel layout and any JFIF density. Pixel decoding rewinds to the start and is
 * left to ImageIO, with the scanned density attached. A JFIF density counts only when it precedes
 * the frame header.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Decodes JPEG (JFIF) images. The information comes from the frame header and the JFIF
 * segment; the pixels are decoded by the JDK's JPEG reader.
 */
public class JpegDecoder implements ImageDecoder {

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        // Matches start-of-image followed by the first byte of the next marker.
        return DecoderSupport.startsWith(stream, 0xFF, 0xD8, 0xFF);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        if (!DecoderSupport.startsWith(stream, 0xFF, 0xD8))
            throw new CodecException("Not a JPEG stream");
        ByteOrder saved = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        try {
            Dpi dpi = DecoderSupport.dpi(0, 0);
            while (true) {
                int marker = stream.read();
                // Bytes that are not a marker prefix are skipped until an 0xFF turns up; repeated
                // 0xFF fill bytes are then passed over.
                if (marker != 0xFF && marker >= 0)
                    continue;
                do {
                    marker = stream.read();
                } while (marker == 0xFF);
                if (marker < 0 || marker == 0xD9)
                    throw new CodecException("JPEG frame header missing");
                // These markers stand alone with no length field, so there is nothing to skip.
                if (marker == 0x01 || marker >= 0xD0 && marker <= 0xD7)
                    continue;
                // The length counts its own two bytes, so start plus length reaches the next
                // marker however much of the segment was read.
                long start = stream.getStreamPosition();
                int length = stream.readUnsignedShort();
                // Frame headers are C0 to CF apart from C4, C8 and CC. After the precision byte
                // come height, width and component count.
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    stream.readUnsignedByte();
                    int height = stream.readUnsignedShort();
                    int width = stream.readUnsignedShort();
                    int components = stream.readUnsignedByte();
                    PixelFormat format = components == 1 ? PixelFormat.PIXEL_8BPP_GRAYSCALE
                            : components == 4 ? PixelFormat.PIXEL_32BPP_CMYK : PixelFormat.PIXEL_24BPP_BGR;
                    return new ImageInfo(new Dimension(width, height), format, dpi);
                }
                // Fourteen bytes is the smallest length holding the identifier, version, unit byte
                // and two densities.
                if (marker == 0xE0 && length >= 14 && DecoderSupport.startsWith(stream, 'J', 'F', 'I', 'F', 0)) {
                    stream.skipBytes(2);
                    int units = stream.readUnsignedByte();
                    int x = stream.readUnsignedShort();
                    int y = stream.readUnsignedShort();
                    // Unit 1 is dots per inch and unit 2 dots per centimeter, so 118 per cm
                    // becomes 299.72 dpi. Unit 0 keeps the 96 default.
                    if (units == 1)
                        dpi = DecoderSupport.dpi(x, y);
                    else if (units == 2)
                        dpi = DecoderSupport.dpi(x * 2.54, y * 2.54);
                }
                stream.seek(start + length);
            }
        } finally {
            stream.setByteOrder(saved);
        }
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        long start = stream.getStreamPosition();
        // Only the resolution is used; the pixel format comes from the decoded BufferedImage.
        Dpi dpi = getImageInfo(stream).getResolution();
        stream.seek(start);
        return DecoderSupport.toAtalaImage(DecoderSupport.readWithImageIO(stream, "jpeg", 0), dpi);
    }
}

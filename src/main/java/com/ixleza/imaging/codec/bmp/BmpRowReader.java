/*
 * Delivers the pixel rows of a BMP one by one to a ScanlineListener. After canRead accepts the
 * compression and depth, each stored row is read raw or through an RLE8 or RLE4 decoder into a
 * fresh buffer. Its stored position is then mapped to a row index counted from the top.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the stored rows of a BMP, uncompressed or RLE4/RLE8 compressed, and hands each
 * row to a listener with its index counted from the top.
 */
public class BmpRowReader {
    private final ImageInputStream stream;
    private final BmpHeader header;

    /**
     * @param stream stream positioned at the pixel data (as {@link BmpHeader#fromStream} leaves it)
     */
    public BmpRowReader(ImageInputStream stream, BmpHeader header) {
        this.stream = stream;
        this.header = header;
    }

    /** True if the rows are in a layout this reader handles. */
    public static boolean canRead(BmpHeader header) {
        int bits = header.getBitDepth();
        switch (header.getCompressionCode()) {
        case BmpHeader.BI_RGB:
            // Only these uncompressed depths are read; 16-bit and bit-field layouts fall through
            // to false.
            return bits == 1 || bits == 4 || bits == 8 || bits == 24 || bits == 32;
        case BmpHeader.BI_RLE8:
            return bits == 8;
        case BmpHeader.BI_RLE4:
            return bits == 4;
        default:
            return false;
        }
    }

    /** Reads every row; the row buffers hold at least the row stride, in the stored bit layout. */
    public void readRows(ScanlineListener listener) throws IOException {
        if (!canRead(header))
            throw new CodecException("Unsupported BMP layout");
        int width = header.getWidth();
        int height = header.getHeight();
        int code = header.getCompressionCode();
        // At most one decoder is created; it reads from the same stream, which must sit at the
        // pixel data.
        Rle8Decoder rle8 = code == BmpHeader.BI_RLE8 ? new Rle8Decoder(stream, width, height) : null;
        Rle4Decoder rle4 = code == BmpHeader.BI_RLE4 ? new Rle4Decoder(stream, width, height) : null;
        // Rows are read in stored order, and each gets a new buffer, so a listener may keep it.
        for (int i = 0; i < height; i++) {
            // an RLE4 row is packed from a work buffer that may reach width bytes
            byte[] row = new byte[Math.max(header.getRowStride(), rle4 != null ? width : 0)];
            if (rle8 != null)
                rle8.decodeNextScanline(row);
            else if (rle4 != null)
                rle4.decodeNextScanline(row);
            else
                stream.readFully(row);
            // Bottom-up files store the last row first: with height 100, stored row 0 is reported
            // as y 99.
            listener.scanlineEventOccurred(new ScanlineEvent(this, header.isTopDown() ? i : height - 1 - i, row));
        }
    }
}

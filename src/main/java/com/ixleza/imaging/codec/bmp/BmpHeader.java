/*
 * Reads and writes the headers at the front of a BMP. fromStream parses the file header, a 12-byte
 * core header or a Windows header of 40 bytes or more, and the colour table. It makes the height
 * positive, records a top-down flag and leaves the stream at the pixels. The public constructor
 * builds an uncompressed header, which toStream writes with a 40-byte information header and
 * 4-byte table entries. getRowStride gives the padded row size that both reading and writing rely
 * on.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The file header, the information header and the colour table of a BMP file.
 * Written with a 40-byte information header; read from any Windows or OS/2 header.
 */
public class BmpHeader {
    /** The compression codes of the information header. */
    public static final int BI_RGB = 0;
    public static final int BI_RLE8 = 1;
    public static final int BI_RLE4 = 2;
    public static final int BI_BITFIELDS = 3;

    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    private int width;
    private int height;
    private boolean topDown;
    private int bitDepth;
    private int compressionCode;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private int[] palette;
    /**
     * Offset of the pixel data from the file's start, as read; toStream computes its own offset
     * instead.
     */
    private long dataOffset;

    private BmpHeader() {
    }

    /**
     * A header for an uncompressed bottom-up BMP.
     *
     * @param palette colour table entries as 0xRRGGBB (alpha ignored), or null for none
     */
    public BmpHeader(int width, int height, int bitDepth, int[] palette, int xPelsPerMeter, int yPelsPerMeter) {
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        // Cloned, so later changes to the caller's array do not alter the header.
        this.palette = palette == null ? new int[0] : palette.clone();
        this.xPelsPerMeter = xPelsPerMeter;
        this.yPelsPerMeter = yPelsPerMeter;
    }

    /** Reads a header and colour table, leaving the stream at the start of the pixel data. */
    public static BmpHeader fromStream(ImageInputStream stream) throws IOException {
        ByteOrder saved = stream.getByteOrder();
        // BMP fields are little-endian; the caller's byte order is restored in the finally block.
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            long start = stream.getStreamPosition();
            if (stream.readUnsignedByte() != 'B' || stream.readUnsignedByte() != 'M')
                throw new CodecException("Not a BMP stream");
            // Skips the file size and the reserved fields.
            stream.skipBytes(8);
            BmpHeader h = new BmpHeader();
            h.dataOffset = stream.readUnsignedInt();
            long infoSize = stream.readUnsignedInt();
            int entrySize = 4;
            // Core header: 16-bit sizes and 3-byte colour entries, with no compression or
            // resolution fields.
            if (infoSize == 12) {
                h.width = stream.readUnsignedShort();
                h.height = stream.readShort();
                // Plane count, ignored.
                stream.readUnsignedShort();
                h.bitDepth = stream.readUnsignedShort();
                entrySize = 3;
            } else if (infoSize >= INFO_HEADER_SIZE) {
                h.width = stream.readInt();
                h.height = stream.readInt();
                stream.readUnsignedShort();
                h.bitDepth = stream.readUnsignedShort();
                h.compressionCode = stream.readInt();
                stream.readInt();
                h.xPelsPerMeter = stream.readInt();
                h.yPelsPerMeter = stream.readInt();
                int used = stream.readInt();
                stream.readInt();
                // A count of 0 means the full table for the depth, so 8 bits gives 256 entries.
                if (used == 0 && h.bitDepth <= 8)
                    used = 1 << h.bitDepth;
                h.palette = new int[used];
            } else {
                throw new CodecException("Unknown BMP header size " + infoSize);
            }
            // Only the core header leaves the palette null at this point.
            if (h.palette == null)
                h.palette = new int[h.bitDepth <= 8 ? 1 << h.bitDepth : 0];
            // A negative height marks top-down row order: -100 becomes 100 with topDown set.
            if (h.height < 0) {
                h.height = -h.height;
                h.topDown = true;
            }
            long tableStart = start + FILE_HEADER_SIZE + infoSize;
            // A 40-byte header with bit fields is followed by three 4-byte masks before the table.
            if (h.compressionCode == BI_BITFIELDS && infoSize == INFO_HEADER_SIZE)
                tableStart += 12;
            stream.seek(tableStart);
            // The bytes before the pixel data cap the entry count. For example, a table at 54 and
            // data at 118 with 4-byte entries give 16 entries, even if 256 were declared.
            int count = (int) Math.min(h.palette.length, Math.max(0, (start + h.dataOffset - tableStart) / entrySize));
            h.palette = Arrays.copyOf(h.palette, count);
            for (int i = 0; i < count; i++) {
                int b = stream.readUnsignedByte();
                int g = stream.readUnsignedByte();
                int r = stream.readUnsignedByte();
                if (entrySize == 4)
                    stream.readUnsignedByte();
                h.palette[i] = r << 16 | g << 8 | b;
            }
            // Seeks to the pixel data whatever lies between it and the table.
            stream.seek(start + h.dataOffset);
            return h;
        } finally {
            stream.setByteOrder(saved);
        }
    }

    /** Writes the file header, a 40-byte information header and the colour table. */
    public void toStream(ImageOutputStream stream) throws IOException {
        ByteOrder saved = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            int imageSize = getRowStride() * height;
            // The pixels follow the table: 14 + 40 + 4 × 256 entries gives 1078.
            int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + 4 * palette.length;
            stream.writeByte('B');
            stream.writeByte('M');
            // File size: headers, table and padded rows.
            stream.writeInt(offset + imageSize);
            stream.writeInt(0);
            stream.writeInt(offset);
            stream.writeInt(INFO_HEADER_SIZE);
            stream.writeInt(width);
            // Headers built by the constructor are bottom-up; a top-down header that was read
            // writes a negative height again.
            stream.writeInt(topDown ? -height : height);
            stream.writeShort(1);
            stream.writeShort(bitDepth);
            stream.writeInt(compressionCode);
            stream.writeInt(imageSize);
            stream.writeInt(xPelsPerMeter);
            stream.writeInt(yPelsPerMeter);
            stream.writeInt(palette.length);
            stream.writeInt(0);
            for (int rgb : palette)
                stream.writeInt(rgb & 0xFFFFFF);
        } finally {
            stream.setByteOrder(saved);
        }
    }

    /** The bytes of one stored row, padded to 4 bytes. */
    public int getRowStride() {
        // Bits are rounded up to a multiple of 32, then turned into bytes. Width 10 at 24 bits
        // gives 271/32 = 8 words, or 32 bytes; at 1 bit it gives 4 bytes.
        return (width * bitDepth + 31) / 32 * 4;
    }

    public int getWidth() {
        return width;
    }

    /** The height in rows (always positive). */
    public int getHeight() {
        return height;
    }

    /** True if the first stored row is the top row. */
    public boolean isTopDown() {
        return topDown;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getCompressionCode() {
        return compressionCode;
    }

    /** The colour table as 0xRRGGBB entries. */
    public int[] getPalette() {
        return palette;
    }

    public int getXPelsPerMeter() {
        return xPelsPerMeter;
    }

    public int getYPelsPerMeter() {
        return yPelsPerMeter;
    }
}

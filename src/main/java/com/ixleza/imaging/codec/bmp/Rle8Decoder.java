/*
 * Decodes 8-bit run-length-encoded BMP pixel data into the caller's buffer one scanline per call,
 * one byte per pixel. Encoded runs repeat a byte, and absolute blocks are copied through a staging
 * buffer. Escape codes end the line, end the bitmap or move the write position. The row,
 * skipUntilRow and pendingOffset fields persist between calls, so decodeNextScanline must be
 * called once per row in order. Positions the stream does not write keep whatever dst already
 * held.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle8Decoder {
    private ImageInputStream input;
    /**
     * Holds one absolute block; a block length is a single unsigned byte, so 256 bytes always
     * suffice.
     */
    private byte[] absoluteBuffer;
    private int width;
    private int height;
    private int row;
    /**
     * Target row of a downward delta; calls before it only advance row.
     */
    private int skipUntilRow;
    /**
     * Column offset carried over to the row a delta lands on.
     */
    private int pendingOffset;
    
    public Rle8Decoder(ImageInputStream input, int width, int height) {
        this.row = 0;
        this.absoluteBuffer = new byte[256];
        this.skipUntilRow = 0;
        this.pendingOffset = 0;
        if (input == null) {
            throw new IllegalArgumentException(Rle8Decoder.errorMessages[0]);
        }
        this.input = input;
        this.width = width;
        this.height = height;
    }
    
    public void decodeNextScanline(byte[] dst) throws IOException {
        // Example: dy = 1 read on row 7 sets skipUntilRow to 8 and row to 8, so the next call
        // decodes row 8 starting at the saved column.
        if (this.row < this.skipUntilRow) {
            ++this.row;
            return;
        }
        // After end of bitmap, or once height rows have been used, calls read nothing.
        if (this.row >= this.height) {
            return;
        }
        int start = this.pendingOffset;
        this.pendingOffset = 0;
        while (start <= this.width) {
            try {
                final int count = this.input.readUnsignedByte();
                final int b = this.input.readUnsignedByte();
                if (count == 0) {
                    switch (b) {
                        default: {
        
                            // Absolute mode: b literal pixel bytes follow, with b at least 3,
                            // since 0, 1 and 2 are escapes.
                            final int bytesRead = this.input.read(this.absoluteBuffer, 0, b);
                            if (bytesRead != b) {
                                throw new CodecException(Rle8Decoder.errorMessages[2]);
                            }
                            // Blocks are padded to an even length, so with b = 5 one extra byte is
                            // read and dropped.
                            if ((bytesRead & 0x1) != 0x0) {
                                this.input.readByte();
                            }
                            if (start + bytesRead > this.width) {
                                throw new CodecException(Rle8Decoder.errorMessages[4]);
                            }
                            // Bytes go straight into dst at the current column, with no
                            // intermediate pixel array as in the 4-bit decoder.
                            System.arraycopy(this.absoluteBuffer, 0, dst, start, bytesRead);
                            start += bytesRead;
                            continue;
                        }
                        // Delta
                        case 2: {
                            final int dx = this.input.readUnsignedByte();
                            final int dy = this.input.readUnsignedByte();
                            if (start + dx > this.width) {
                                throw new CodecException(Rle8Decoder.errorMessages[4]);
                            }
                            // Moving down closes this row and sets up the skip; a move only to the
                            // right just advances start within the row.
                            if (dy > 0) {
                                this.skipUntilRow = this.row + dy;
                                this.pendingOffset = start + dx;
                                ++this.row;
                                return;
                            }
                            start += dx;
                            continue;
                        }
                        // End of bitmap
                        case 1: {
                            // Later calls see row >= height and return without reading.
                            this.row = this.height;
                            return;
                        }
                        // End of line
                        case 0: {
                            ++this.row;
                            return;
                        }
                    }
                }
                else {
                    // Encoded run: count copies of b, so count 4 with b 0x1F fills four pixels
                    // with 0x1F.
                    if (start + count > this.width) {
                        throw new CodecException(Rle8Decoder.errorMessages[3]);
                    }
                    for (int i = 0; i < count; ++i) {
                        dst[start + i] = (byte)b;
                    }
                    start += count;
                }
            }
            catch (EOFException e) {
                // A stream that ends partway through a pair or a delta is reported as
                // CodecException, not as EOFException.
                throw new CodecException(Rle8Decoder.errorMessages[1]);
            }
        }
    }
    
    private static final String[] errorMessages;
    
    static {
        // Each message is built at class load by XOR-ing its characters with a key picked by index
        // modulo 5.
        final String[] encoded = { "", "", "", "", "" };
        errorMessages = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            final char[] ccs = encoded[i].toCharArray();
            for (int j = 0; j < ccs.length; ++j) {
                switch(j % 5) {
                case 0:
                    ccs[j] ^= '\u0012';
                    break;
                case 1:
                    ccs[j] ^= ')';
                    break;
                case 2:
                    ccs[j] ^= ']';
                    break;
                case 3:
                    ccs[j] ^= 'k';
                    break;
                default:
                    ccs[j] ^= 'c';
                    break;
                }
            }
            Rle8Decoder.errorMessages[i] = new String(ccs).intern();
        }
    }
}

/*
 * Decodes 4-bit run-length-encoded BMP pixel data one scanline per call, reading runs, absolute
 * blocks and escape codes from an ImageInputStream. Each call first expands pixels into the pixels
 * work array, one 4-bit index per byte. packNibbles then folds that array into the caller's buffer
 * at two pixels per byte. The row, skipUntilRow and pendingOffset fields carry state between
 * calls, so decodeNextScanline must be called once per row, in order. After a downward delta or an
 * end-of-bitmap escape, the affected calls return without reading input or writing dst.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle4Decoder {
    private ImageInputStream input;
    private byte[] pixels;
    private byte[] absoluteBuffer;
    private int width;
    private int height;
    /**
     * Counts scanline calls used so far; once it reaches height, further calls do nothing.
     */
    private int row; 
    /**
     * Set by a downward delta; calls made while row is below it only advance row.
     */
    private int skipUntilRow;
    /**
     * Column where decoding resumes on the row a delta lands on; the next decoding call consumes
     * it.
     */
    private int pendingOffset;
    
    public Rle4Decoder(ImageInputStream input, int width, int height) {
        this.row = 0;
        this.skipUntilRow = 0;
        this.pendingOffset = 0;
        // 256 bytes covers any absolute block, since at most 255 pixels pack into 128 bytes.
        this.absoluteBuffer = new byte[256];
        if (input == null)
            throw new IllegalArgumentException(Rle4Decoder.errorMessages[4]);
        this.input = input;
        this.width = width;
        this.height = height;
        // need a work buffer - this is a max bound
        this.pixels = new byte[width * 2];
    }
    
    public void decodeNextScanline(byte[] dst) throws IOException {
        // Example: a delta with dy = 2 read on row 3 sets skipUntilRow to 5 and row to 4; the next
        // call sees 4 < 5, sets row to 5 and returns, and the call after that decodes row 5 from
        // pendingOffset.
        if (this.row < this.skipUntilRow) {
            ++this.row;
            return;
        }
        if (this.row >= this.height) {
            return;
        }
        int start = this.pendingOffset;
        this.pendingOffset = 0;
        // Zero-filling makes positions no run covers read as index 0, and gives packNibbles a zero
        // low half for the last pixel of an odd-length row.
        java.util.Arrays.fill(this.pixels, (byte) 0);
        while (start <= this.width * 2) {
            try {
                final int count = this.input.readUnsignedByte();
                final int b = this.input.readUnsignedByte();
                if (count == 0) {
                    switch (b) {
                        default: {
                            // Absolute mode: b pixels follow, packed two per byte, so ceil(b/2)
                            // bytes are read; for b = 5 that is 2 + 1 = 3 bytes.
                            final int packedLength = (b >> 1) + (b & 0x1);
                            final int bytesRead = this.input.read(this.absoluteBuffer, 0, packedLength);
                            if (bytesRead != packedLength) {
                                throw new CodecException(Rle4Decoder.errorMessages[0]);
                            }
                            // Absolute blocks are padded to an even byte count, so after reading 3
                            // bytes one more is read and dropped.
                            if ((bytesRead & 0x1) != 0x0) {
                                this.input.readByte();
                            }
                            if (start + b > this.width * 2) {
                                throw new CodecException(Rle4Decoder.errorMessages[2]);
                            }
                            for (int i = 0; i < b; ++i) {
                                // Even positions take the high nibble of byte i/2 and odd
                                // positions take the low nibble.
                                if ((i & 0x1) == 0x0) {
                                    this.pixels[start + i] = (byte)(this.absoluteBuffer[i >> 1] >> 4 & 0xF);
                                }
                                else {
                                    this.pixels[start + i] = (byte)(this.absoluteBuffer[i >> 1] & 0xF);
                                }
                            }
                            start += b;
                            continue;
                        }
                        // Delta
                        case 2: {
                            final int dx = this.input.readUnsignedByte();
                            final int dy = this.input.readUnsignedByte();
                            // Delta escape: two further bytes give a rightward move dx and a
                            // downward move dy.
                            if (start + dx > this.width * 2) {
                                throw new CodecException(Rle4Decoder.errorMessages[2]);
                            }
                            // Moving down ends this row with what was decoded so far and carries
                            // the column to the row the delta lands on.
                            if (dy > 0) {
                                this.skipUntilRow = this.row + dy;
                                this.pendingOffset = start + dx;
                                ++this.row;
                                this.packNibbles(dst, start);
                                return;
                            }
                            start += dx;
                            continue;
                        }
                        // End of bitmap
                        case 1: {
                            // Setting row to height makes every later call return at once.
                            this.row = this.height;
                            this.packNibbles(dst, start);
                            return;
                        }
                        // End of line
                        case 0: {
                            // packNibbles writes only the bytes covering positions before start,
                            // so dst beyond them keeps its previous contents.
                            ++this.row;
                            this.packNibbles(dst, start);
                            return;
                        }
                    }
                }
                else {
                    // Encoded run: count pixels alternate between b's high and low nibble, so
                    // count 5 with b 0xAB gives A, B, A, B, A.
                    if (start + count > this.width * 2) {
                        throw new CodecException(Rle4Decoder.errorMessages[1]);
                    }
                    for (int i = 0; i < count; ++i) {
                        if ((i & 0x1) == 0x0) {
                            this.pixels[start + i] = (byte)(b >> 4 & 0xF);
                        }
                        else {
                            this.pixels[start + i] = (byte)(b & 0xF);
                        }
                    }
                    start += count;
                }
            }
            catch (EOFException e) {
                // A stream that ends partway through a pair or escape is reported as
                // CodecException, not as EOFException.
                throw new CodecException(Rle4Decoder.errorMessages[3]);
            }
        }
        // Reached only when start passes width * 2 without any escape ending the row.
        this.packNibbles(dst, start);
    }
    
    private void packNibbles(byte[] dst, int count) {
        // Each pass packs two pixels into one byte, with the first in the high half: pixels 0 and
        // 1 go to dst[0], and a count of 5 writes dst[0] through dst[2].
        for (int i = 0; i < count; i += 2) {
            dst[i >> 1] = (byte)(this.pixels[i] << 4 | this.pixels[i + 1]);
        }
    }
    
    private static final String[] errorMessages;
    
    static {
        // Each message is built at class load by XOR-ing its characters with a key picked by index
        // modulo 5; the throw sites above select messages by index.
        final String[] encoded = { "", "", "", "", "" };
        errorMessages = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            final char[] ccs = encoded[i].toCharArray();
            for (int j = 0; j < ccs.length; ++j) {
                switch(j % 5) {
                case 0:
                    ccs[j] ^= 'U';
                    break;
                case 1:
                    ccs[j] ^= '|';
                    break;
                case 2:
                    ccs[j] ^= '}';
                    break;
                case 3:
                    ccs[j] ^= 'b';
                    break;
                default:
                    ccs[j] ^= 'n';
                    break;
                }
            }
            Rle4Decoder.errorMessages[i] = new String(ccs).intern();
        }
    }
}

/*
 * Presents a window of another seekable stream as a stream of its own, with positions counted from
 * the start of the window. Each read seeks the source to offset plus the current position and caps
 * the count at the bytes left, so reads never go past offset + length. Every read also moves the
 * source's own position.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A stream over a byte range of another seekable stream; position 0 is the first byte of the range.
 */
public class ByteRangeSlice extends ImageInputStreamImpl
{
    private final ImageInputStream source;
    private final long offset;
    private final long length;

    public ByteRangeSlice(ImageInputStream source, long offset, long length)
    {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public long length()
    {
        return length;
    }

    @Override
    public int read() throws IOException
    {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        bitOffset = 0;
        // The count is capped at the bytes left in the window: with length 10 and position 8, a
        // request for 5 bytes reads only 2.
        int count = (int) Math.min(len, length - streamPos);
        if (count <= 0)
            return len == 0 ? 0 : -1;
        source.seek(offset + streamPos);
        count = source.read(b, off, count);
        if (count > 0)
            streamPos += count;
        return count;
    }
}

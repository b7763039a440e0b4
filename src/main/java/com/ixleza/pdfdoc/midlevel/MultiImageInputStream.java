package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A Java ImageInputStream that can go across an ordered collection of other ImageInputStreams.
 */
@AtalaInternal
public class MultiImageInputStream extends ImageInputStreamImpl
{
    private ArrayList<ImageInputStream> streams;
    private int currentIndex;

    private static final String message;

    static
    {
        char[] array = "".toCharArray();
        // each character is XOR-ed with a five-step rolling key
        for (int i = 0; i < array.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 40;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        message = new String(array).intern();
    }

    /**
     * Create an empty stream.
     */
    public MultiImageInputStream()
    {
        streams = new ArrayList<ImageInputStream>();
    }

    /**
     * Create a stream from a list of input streams.
     * @param streams not null.
     */
    public MultiImageInputStream(List<ImageInputStream> streams)
    {
        this();
        this.streams.addAll(streams);
        try
        {
            streams.get(0).seek(0);
        }
        catch (IOException ex)
        {
        }
    }

    /**
     * Return the list of streams that make up this stream, in order.
     * @return a List of ImageInputStreams.
     */
    public final List<ImageInputStream> getStreams()
    {
        return streams;
    }

    /**
     * Returns the combined length of all streams
     * @return the length
     */
    @Override
    public long length()
    {
        long streamLength = 0;
        for (ImageInputStream stream : streams)
        {
            try
            {
                streamLength += stream.length();
            }
            catch (IOException ioe)
            {
            }
        }
        return streamLength;
    }

    /**
     * Return a byte from the stream.
     * @return the next byte.
     * @throws IOException
     */
    @Override
    public int read() throws IOException
    {
        byte[] buffer = new byte[1];
        int numBytes = read(buffer, 0, 1);
        return numBytes == 1 ? buffer[0] & 0xFF : -1;
    }

    /**
     * Fill a buffer with bytes from the stream.  This may read from one stream to another.
     * @param b the buffer to fill
     * @param off the offset to start at
     * @param len the length to read.
     * @throws IOException
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        int totalRead = 0;
        ImageInputStream current = streams.get(currentIndex);
        do
        {
            int numRead = Math.max(current.read(b, off, len), 0);
            totalRead += numRead;
            off += numRead;
            this.streamPos += numRead;
            len -= numRead;

            // if we hit the end of this stream (nothing read, or its known length) and there is another..
            // also if we hit the end of the final stream..
            if (len > 0 && (numRead == 0 || current.getStreamPosition() == current.length()))
            {
                if (currentIndex == streams.size() - 1)
                    return totalRead > 0 ? totalRead : -1;

                current = streams.get(++currentIndex);
                current.seek(0);
            }
        }
        while (len > 0);
        return totalRead;
    }

    /**
     * Seek to position s in the stream.
     * @param s the target position.
     * @throws IOException
     */
    @Override
    public void seek(long s) throws IOException
    {
        checkClosed();
        if (s < flushedPos)
            throw new IndexOutOfBoundsException(message);

        long currentOffset = 0;
        for (int i = 0; i < streams.size(); i++)
        {
            if ((currentOffset + streams.get(i).length()) >= s)
            {
                currentIndex = i;
                this.streamPos = s;
                streams.get(i).seek(s - currentOffset);
                return;
            }
            currentOffset += streams.get(i).length();
        }
    }
}

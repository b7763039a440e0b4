/*
 * Defines a chain of pull-based byte stages: each stage keeps a link to the stage it wraps, and
 * subclasses produce bytes in onPull, typically by pulling from getPrev. The begin, end and reset
 * calls run this stage's hook first and then forward upstream, so one call on the last stage
 * drives the whole chain. After end, a stage rejects pull and begin until a successful reset. The
 * conversion helpers call begin, drain pull until a negative value, then call end, buffering the
 * bytes in memory or copying them to an output stream or a PushStage.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public abstract class PullStage
{
    /**
     * Null marks a source stage; it is set at most once through wrap.
     */
    private PullStage _prev = null;
    /**
     * True from construction until end; reset sets it back to true.
     */
    private boolean _ready = true;
    private static final String[] MESSAGES;

    static
    {
        // message table, each entry XOR-decoded with a rotating five-value mask
        String[] encoded = { "", "", "", "", "", "", "", "" };
        MESSAGES = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 5)
                {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[j] = (char)(chars[j] ^ mask);
            }
            MESSAGES[i] = new String(chars).intern();
        }
    }

    public PullStage()
    {
    }

    // connect stages
    public final void wrap(PullStage altPrev)
    {
        // Only the first non-null link is kept; wrapping with null leaves the link empty, so a
        // later wrap is still allowed.
        if (this._prev != null)
            throw new IllegalArgumentException(MESSAGES[0]);
        this._prev = altPrev;
        // The hook runs after the link is stored, so the subclass can already use getPrev inside
        // it.
        onWrap();
    }

    protected abstract void onWrap();

    protected final PullStage getPrev()
    {
        return this._prev;
    }

    public final void begin()
    {
        if (!_ready)
            throw new PdfException(MESSAGES[1]);
        // This stage's hook runs before its upstream stage's, so stages begin from the consumer
        // end back towards the source.
        onBegin();
        if (this._prev != null)
            this._prev.begin();
    }

    protected abstract void onBegin();

    public final void end()
    {
        // Calling end twice without a reset in between fails here; the flag is cleared before
        // forwarding, so if the upstream end throws, this stage still stays ended.
        if (!_ready)
            throw new PdfException(MESSAGES[3]);
        onEnd();
        this._ready = false;
        if (this._prev != null)
            this._prev.end();
    }

    protected abstract void onEnd();

    public final void reset()
    {
        // There is no readiness check, so reset works on both ended and active stages; a failing
        // hook throws before the upstream reset and before the flag is restored.
        boolean success = onReset();
        if (!success)
            throw new PdfException(MESSAGES[7]);
        if (this._prev != null)
            this._prev.reset();
        // Readiness returns only after the whole upstream chain has reset successfully.
        this._ready = true;
    }

    protected abstract boolean onReset();

    public final int pull() throws IOException
    {
        if (!_ready)
            throw new PdfException(MESSAGES[5]);
        return onPull();
    }

    /**
     * Bytes are fetched one at a time through onPull until length is reached or a negative value
     * appears; with length 4 and 2 bytes left it returns 2, and the next call returns 0. Buffer
     * bounds are not checked, so the buffer must hold offset + length bytes.
     */
    public final int pull(byte[] buffer, int offset, int length) throws IOException
    {
        if (!_ready)
            throw new PdfException(MESSAGES[2]);
        int byteCount = 0;
        while (byteCount < length)
        {
            int val = onPull();
            if (val < 0)
                break;
            buffer[offset + byteCount] = (byte)val;
            byteCount++;
        }
        return byteCount;
    }

    protected abstract int onPull() throws IOException;

    @SuppressWarnings("resource")
    public InputStream toInputStream()
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try
        {
            begin();
            int n;
            // The whole stream is drained into memory before any of it is returned.
            while ((n = pull()) >= 0)
                bo.write((byte)n);
            end();
            byte[] bytes = bo.toByteArray();
            return new ByteArrayInputStream(bytes);
        }
        catch (IOException e)
        {
            // The IOException's own message is dropped, and end is skipped, so the chain stays
            // ready.
            throw new PdfException(MESSAGES[4]);
        }
    }

    public ImageInputStream toImageInputStream()
    {
        MemoryImageOutputStream mo = new MemoryImageOutputStream();
        try
        {
            begin();
            int n;
            while ((n = pull()) >= 0)
                mo.write((byte)n);
            end();
            // Rewound so the caller reads from the first byte that was written.
            mo.seek(0);
            return mo;
        }
        catch (IOException e)
        {
            throw new PdfException(MESSAGES[6]);
        }
    }

    public void copyTo(ImageOutputStream outputStream) throws IOException
    {
        begin();
        int n;
        while ((n = pull()) >= 0)
            outputStream.write((byte)n);
        end();
        // The output is left positioned at its start, not after the copied bytes.
        outputStream.seek(0);
    }

    public void copyTo(PushStage dest, int bufferSize) throws IOException
    {
        begin();
        dest.begin();
        byte[] buffer = new byte[bufferSize];
        int n;
        // Copying stops when a bulk pull returns 0, meaning the source is exhausted; with a
        // bufferSize of zero the first pull returns 0 and nothing is copied.
        while ((n = pull(buffer, 0, bufferSize)) > 0)
            dest.push(buffer, 0, n);
        // The destination chain ends before this chain does, so the destination's onEnd sees every
        // pushed byte before the source finishes.
        dest.end();
        end();
    }
}

/*
 * Forms the push-based counterpart to PullStage, in which data flows forward: each stage links to
 * the next, receives bytes in onPush and can reach its successor through getNext. The begin, end
 * and reset calls run this stage's hook and then forward to the next stage, and end adds together
 * the byte counts returned by every onEnd in the chain. The copy methods feed an ImageInputStream
 * into the chain in blocks of up to 1024 bytes, then call end and return the counts from push and
 * end added together.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public abstract class PushStage
{
    /**
     * Successor in the chain, set once through wrap; null marks the last stage.
     */
    private PushStage _next = null;
    /**
     * True until end; only a successful onReset sets it back.
     */
    private boolean _ready = true;
    private static final String[] MESSAGES;

    static
    {
        // message table, each entry XOR-decoded with a rotating five-value mask
        String[] encoded = { "", "", "", "" };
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
                        mask = 16;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[j] = (char)(chars[j] ^ mask);
            }
            MESSAGES[i] = new String(chars).intern();
        }
    }

    public PushStage()
    {
    }

    public void wrap(PushStage next)
    {
        // A second wrap with a non-null successor already set is rejected; wrapping with null
        // leaves the stage free to be wrapped later.
        if (this._next != null)
            throw new IllegalArgumentException(MESSAGES[2]);
        this._next = next;
    }

    protected final PushStage getNext()
    {
        return this._next;
    }

    public long copy(ImageInputStream source) throws IOException
    {
        byte[] b = new byte[1024];
        int n = 0;
        long totalBytes = 0;
        begin();
        try
        {
            // A 2500-byte source is read as 1024, 1024 and 452 bytes; the loop stops on the -1
            // that ImageInputStream.read returns at end, and also on 0.
            while ((n = source.read(b)) > 0)
            {
                totalBytes += push(b, 0, n);
            }
        }
        finally
        {
            // Ending in finally flushes the chain even when a push throws; if end also throws, its
            // exception replaces the original one.
            totalBytes += end();
        }
        return totalBytes;
    }

    public long copy(ImageInputStream source, int length) throws IOException
    {
        byte[] b = new byte[1024];
        int n = 0;
        long totalBytes = 0;
        begin();
        while (length > 0)
        {
            // The read size is capped by the bytes still owed, so the stream is never read past
            // length; for 1500 bytes, the reads ask for up to 1024 and then 476.
            n = source.read(b, 0, Math.min(b.length, length));
            if (n > 0)
            {
                length -= n;
                totalBytes += push(b, 0, n);
            }
            else
            {
                // A source that runs short throws before end is called, leaving the chain begun
                // but not ended.
                throw new IOException(MESSAGES[3]);
            }
        }
        // write end pending bytes
        totalBytes += end();
        return totalBytes;
    }

    public final int push(byte[] buffer, int offset, int length) throws IOException
    {
        if (!_ready)
            throw new PdfException(MESSAGES[0]);
        // The count returned by the hook is what the copy methods add to their total.
        return this.onPush(buffer, offset, length);
    }

    public final int push(byte[] buffer) throws IOException
    {
        return push(buffer, 0, buffer.length);
    }

    protected abstract int onPush(byte[] buffer, int offset, int length) throws IOException;

    public final void begin()
    {
        if (!_ready)
            throw new PdfException(MESSAGES[1]);
        this.onBegin();
        if (this._next != null)
            this._next.begin();
    }

    protected abstract void onBegin();

    public final long end()
    {
        // Unlike begin, end does not check readiness, so calling it again runs onEnd again.
        long totalBytes = this.onEnd();
        this._ready = false;
        if (this._next != null)
            totalBytes += this._next.end();
        return totalBytes;
    }

    protected abstract long onEnd();

    public final void reset()
    {
        // An already ready stage returns at once without forwarding, so the stages after it are
        // not reset by this call.
        if (this._ready)
            return;
        boolean success = this.onReset();
        // If the hook fails, this stage stays not ready, yet the next stage is still reset.
        if (success)
            this._ready = true;
        if (this._next != null)
            this._next.reset();
    }

    protected abstract boolean onReset();
}

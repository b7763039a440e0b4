/*
 * Streams bytes through a Deflater as they are pushed and hands each compressed piece to the next
 * stage. onBegin makes the Deflater, onPush feeds it, and onEnd flushes the rest and frees it, so
 * every run must start with onBegin. The counts returned are the sums of what the next stage's
 * push returned.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Compresses the bytes with Flate (zlib), for /FlateDecode.
 */
public class MLPushWriteStreamFlate extends PushStage
{
    private Deflater deflater;
    private final byte[] chunk = new byte[4096];

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException
    {
        deflater.setInput(buffer, offset, length);
        int count = 0;
        // Deflating until needsInput holds consumes all of this input before returning. Output the
        // Deflater still holds back waits for a later push or for onEnd.
        while (!deflater.needsInput())
            count += handOn();
        return count;
    }

    private int handOn() throws IOException
    {
        int n = deflater.deflate(chunk);
        // A deflate call that yields no bytes pushes nothing and counts 0.
        return n > 0 ? getNext().push(chunk, 0, n) : 0;
    }

    @Override
    protected void onBegin()
    {
        deflater = new Deflater();
    }

    @Override
    protected long onEnd()
    {
        long count = 0;
        deflater.finish();
        try
        {
            while (!deflater.finished())
                count += handOn();
        }
        catch (IOException e)
        {
            // A failure while pushing is passed to PdfErrors rather than thrown, because onEnd
            // declares no IOException.
            PdfErrors.exception(e);
        }
        finally
        {
            // end() releases the Deflater whether or not flushing succeeded; the next onBegin
            // makes a new one.
            deflater.end();
        }
        return count;
    }

    @Override
    protected boolean onReset()
    {
        return true;
    }
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Push stage that compresses the bytes with zlib/deflate (the FlateDecode filter) and hands the
 * compressed bytes on.
 */
public class MLPushWriteStreamFlate extends PushStage
{
    private final Deflater deflater = new Deflater();
    private final byte[] output = new byte[4096];

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException
    {
        deflater.setInput(buffer, offset, length);
        int written = 0;
        while (!deflater.needsInput())
        {
            written += pushDeflated();
        }
        return written;
    }

    private int pushDeflated() throws IOException
    {
        int n = deflater.deflate(output);
        if (n > 0)
        {
            getNext().push(output, 0, n);
        }
        return n;
    }

    @Override
    protected void onBegin()
    {
        deflater.reset();
    }

    @Override
    protected long onEnd()
    {
        deflater.finish();
        long written = 0;
        try
        {
            while (!deflater.finished())
            {
                written += pushDeflated();
            }
        }
        catch (IOException e)
        {
            PdfErrors.exception(e);
        }
        return written;
    }

    @Override
    protected boolean onReset()
    {
        deflater.reset();
        return true;
    }
}

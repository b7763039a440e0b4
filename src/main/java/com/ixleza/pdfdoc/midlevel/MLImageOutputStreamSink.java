/*
 * Writes each pushed range straight to the ImageOutputStream given at construction and keeps no
 * state of its own.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Last stage of a push chain: writes the bytes it is handed to an output stream.
 */
public class MLImageOutputStreamSink extends PushStage
{
    private final ImageOutputStream output;

    public MLImageOutputStreamSink(ImageOutputStream output)
    {
        this.output = output;
    }

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException
    {
        output.write(buffer, offset, length);
        // Reports every byte as consumed.
        return length;
    }

    @Override
    protected void onBegin()
    {
    }

    @Override
    protected long onEnd()
    {
        // Nothing is buffered, so ending writes nothing and neither flushes nor closes the stream,
        // which stays with the caller.
        return 0;
    }

    @Override
    protected boolean onReset()
    {
        return true;
    }
}

/*
 * Collects every byte pushed into one buffer, encodes it all in a single call when the stage ends,
 * then pushes the result to the next stage. A subclass only supplies encode; begin and reset both
 * empty the buffer, so each run encodes just its own data.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the encoders that need all the data first: keeps the bytes pushed, and hands the
 * encoded data on when the stage is ended.
 */
abstract class EncodeAtEndStage extends PushStage
{
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /**
     * Encodes all the data pushed.
     */
    protected abstract byte[] encode(byte[] data) throws IOException;

    @Override
    protected int onPush(byte[] buffer, int offset, int length)
    {
        data.write(buffer, offset, length);
        // Nothing reaches the next stage while data is still coming, hence 0.
        return 0;
    }

    @Override
    protected void onBegin()
    {
        data.reset();
    }

    @Override
    protected long onEnd()
    {
        try
        {
            byte[] encoded = encode(data.toByteArray());
            return getNext().push(encoded);
        }
        catch (IOException e)
        {
            // A failed encode is reported to PdfErrors and nothing is pushed on.
            PdfErrors.exception(e);
            return 0;
        }
    }

    @Override
    protected boolean onReset()
    {
        data.reset();
        return true;
    }
}

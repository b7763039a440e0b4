/*
 * Passes each pushed range straight to the next stage and keeps no state. So onBegin has nothing
 * to set up, and onEnd has nothing left to flush and reports 0 bytes.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * Hands the bytes on unchanged (data written without a filter).
 */
public class MLPushWriteStreamRaw extends PushStage
{
    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException
    {
        return getNext().push(buffer, offset, length);
    }

    @Override
    protected void onBegin()
    {
    }

    @Override
    protected long onEnd()
    {
        return 0;
    }

    @Override
    protected boolean onReset()
    {
        return true;
    }
}

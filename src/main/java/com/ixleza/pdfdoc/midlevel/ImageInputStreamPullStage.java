/*
 * Adapts an ImageInputStream as the source end of a pull chain: each pull reads one byte straight
 * from the stream, and reset seeks back to where the stream stood when the stage was built, so the
 * same bytes can be pulled again. This stage cannot be wrapped around another stage because it has
 * no upstream to read from. Its begin and end hooks do no work of their own.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageInputStreamPullStage extends PullStage
{
    ImageInputStream _input;
    /**
     * Position captured at construction; reset returns here, so bytes before this point are never
     * replayed.
     */
    long _startPosition;
    private static final String[] MESSAGES;

    static
    {
        // message table, each entry XOR-decoded with a rotating five-value mask
        String[] encoded = { "", "", "" };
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
                        mask = 66;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[j] = (char)(chars[j] ^ mask);
            }
            MESSAGES[i] = new String(chars).intern();
        }
    }

    public ImageInputStreamPullStage(ImageInputStream input)
    {
        if (input == null)
            throw new IllegalArgumentException(MESSAGES[1]);
        this._input = input;

        try
        {
            // The position is taken now rather than in begin, so a stream the caller has already
            // advanced is replayed from that point, not from zero; an IOException here becomes an
            // unchecked PdfException carrying the cause's message.
            this._startPosition = input.getStreamPosition();
        }
        catch (IOException ex)
        {
            throw new PdfException(MESSAGES[2] + ex.getMessage());
        }

    }

    @Override
    protected void onWrap()
    {
        // PullStage.wrap has already stored the previous stage before calling this hook, so the
        // exception is raised after that assignment.
        throw new PdfException(MESSAGES[0]);
    }

    @Override
    protected void onBegin()
    {
    }

    @Override
    protected void onEnd()
    {
    }

    @Override
    protected boolean onReset()
    {
        try
        {
            // A failed seek is reported as false, which makes PullStage.reset throw and leave the
            // chain not ready.
            this._input.seek(this._startPosition);
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    @Override
    protected int onPull() throws IOException
    {
        // ImageInputStream.read yields 0 to 255, or -1 at end of stream, which matches the
        // negative end-of-data value the pull loops test for.
        return this._input.read();
    }
}

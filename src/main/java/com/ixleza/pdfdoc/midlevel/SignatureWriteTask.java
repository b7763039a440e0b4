/*
 * A clone task that does nothing until the END_EOF event, then has the signature finish its hash
 * with the event's memo; it reports true only for that event.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/**
 * Completes a signature once the whole file is written: at the end of the file it fills in the
 * signature's byte range and its signed digest.
 */
public class SignatureWriteTask implements CloneTask<PdfDocumentWriter>
{
    private final PdfSignatureProperty signature;

    public SignatureWriteTask(PdfSignatureProperty signature)
    {
        this.signature = signature;
    }

    @Override
    public boolean task(CloneServices cloneServices, CloneEvent<PdfDocumentWriter> event)
    {
        if (event.eventType != CloneEventType.END_EOF)
            return false;
        try
        {
            signature.completeWritingHash(event.memo);
        }
        catch (IOException e)
        {
            // The checked IOException is rewrapped as PdfException carrying only its message.
            throw new PdfException("Cannot complete the signature: " + e.getMessage());
        }
        return true;
    }
}

/*
 * Passes page count and repair options through to the document being signed.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * Adapts a signer through the document it signs.
 */
final class SignerAdapter implements DocumentAdapter
{
    private final PdfDocumentSigner signer;

    SignerAdapter(PdfDocumentSigner signer)
    {
        this.signer = signer;
    }

    public int getPageCount()
    {
        // Asks the signer for its document on every call instead of keeping the document.
        return signer.getDocument().getPageCount();
    }

    public RepairOptions getRepairOptions()
    {
        return signer.getDocument().getRepairOptions();
    }
}

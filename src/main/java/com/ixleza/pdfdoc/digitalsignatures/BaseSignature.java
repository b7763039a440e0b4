/*
 * Wraps the CMS inputs a signature is made from; it only holds them and does nothing further with
 * them.
 */
package com.ixleza.pdfdoc.digitalsignatures;

/**
 * A digital signature to put into a document.
 */
public class BaseSignature
{
    private final CmsInformation cmsInformation;

    public BaseSignature(CmsInformation cmsInformation)
    {
        this.cmsInformation = cmsInformation;
    }

    /**
     * The certificates, key and digest the signature is made with.
     */
    public final CmsInformation getCmsInformation()
    {
        return cmsInformation;
    }
}

/*
 * Bundles, without copying or checking, the certificate list, private key and digest method that a
 * CMS signature is made from.
 */
package com.ixleza.pdfdoc.digitalsignatures;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * What a CMS signature is made from: the signer's certificate (first) with its chain, the signer's
 * private key and the digest algorithm.
 */
public class CmsInformation
{
    /**
     * The list is stored as given, not copied, so changes the caller makes to it later show
     * through getCertificates.
     */
    private final List<X509Certificate> certificates;
    private final PrivateKey signerPrivateKey;
    private final PdfContentDigestMethod contentDigestMethod;

    /**
     * No argument is checked; a null goes into its field as is and comes back from the getter.
     */
    public CmsInformation(List<X509Certificate> certificates, PrivateKey signerPrivateKey,
            PdfContentDigestMethod contentDigestMethod)
    {
        this.certificates = certificates;
        this.signerPrivateKey = signerPrivateKey;
        this.contentDigestMethod = contentDigestMethod;
    }

    /**
     * The signer's certificate, then the rest of its chain.
     */
    public final List<X509Certificate> getCertificates()
    {
        return certificates;
    }

    public final PrivateKey getSignerPrivateKey()
    {
        return signerPrivateKey;
    }

    public final PdfContentDigestMethod getContentDigestMethod()
    {
        return contentDigestMethod;
    }
}

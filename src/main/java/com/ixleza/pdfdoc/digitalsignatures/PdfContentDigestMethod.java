/*
 * Lists the digest algorithms a signature can use, each carrying the name used to build a Java
 * signature algorithm name.
 */
package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The digest algorithm a signature hashes the signed bytes of a document with.
 */
public enum PdfContentDigestMethod
{
    /**
     * For example, SHA256 yields names such as SHA256withRSA.
     */
    SHA1("SHA1"),
    SHA256("SHA256"),
    SHA384("SHA384"),
    SHA512("SHA512");

    private final String hashName;

    PdfContentDigestMethod(String hashName)
    {
        this.hashName = hashName;
    }

    /**
     * The algorithm's Java name, as it goes before "with" in a signature algorithm name.
     */
    public final String getHashName()
    {
        return hashName;
    }
}

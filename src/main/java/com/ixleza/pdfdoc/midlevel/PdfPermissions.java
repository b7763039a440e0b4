/*
 * Holds the single /DocMDP entry of a permissions dictionary as an untyped crypt-filter
 * dictionary, read and written through the inherited property machinery.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Perms dictionary of a catalog: the signature that certifies the document.
 */
public class PdfPermissions extends CryptFilterDict
{
    private CryptFilterDict docMDP;

    @PdfProperty(flags = 5)
    public final CryptFilterDict getDocMDP()
    {
        return docMDP;
    }

    public final void setDocMDP(CryptFilterDict value)
    {
        docMDP = value;
    }
}

/*
 * Holds the entries of the standard security handler's /Encrypt dictionary and writes them, with
 * the file key kept alongside for encryption code through the Encryption interface. Most entries
 * are plain properties; /P and /EncryptMetadata are written by hand in writeCustomProperty, and
 * the whole dictionary is written with the writer's encryption suspended.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/**
 * The /Encrypt dictionary of the standard security handler; the file key is kept here but not written.
 */
public class EncryptionDictionary extends CryptFilterDict implements Encryption
{
    private String filter;
    private int v;
    private int r;
    /**
     * Key length in bits; 40 when never set.
     */
    private int length = 40;
    private byte[] o;
    private byte[] u;
    /**
     * Starts empty: no permission is granted until a set is given.
     */
    private EnumSet<DocumentPermission> p = EnumSet.noneOf(DocumentPermission.class);
    private boolean encryptMetadata = true;
    private CryptFilterDict cf;
    private byte[] key;

    @PdfProperty(flags = 8)
    public final String getFilter()
    {
        return filter;
    }

    public final void setFilter(String value)
    {
        filter = value;
    }

    @PdfProperty(flags = 8)
    public final int getV()
    {
        return v;
    }

    public final void setV(int value)
    {
        v = value;
    }

    @Override
    @PdfProperty(flags = 8)
    public final int getR()
    {
        return r;
    }

    public final void setR(int value)
    {
        r = value;
    }

    @Override
    @PdfProperty(flags = 8)
    public final int getLength()
    {
        return length;
    }

    public final void setLength(int value)
    {
        length = value;
    }

    @PdfProperty(flags = 8)
    public final byte[] getO()
    {
        return o;
    }

    public final void setO(byte[] value)
    {
        o = value;
    }

    @PdfProperty(flags = 8)
    public final byte[] getU()
    {
        return u;
    }

    public final void setU(byte[] value)
    {
        u = value;
    }

    @PdfProperty(flags = 8, elementClass = DocumentPermission.class)
    public final EnumSet<DocumentPermission> getP()
    {
        return p;
    }

    public final void setP(EnumSet<DocumentPermission> value)
    {
        p = value;
    }

    public final boolean getEncryptMetadata()
    {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean value)
    {
        encryptMetadata = value;
    }

    @PdfProperty(flags = 4)
    public final CryptFilterDict getCF()
    {
        return cf;
    }

    public final void setCF(CryptFilterDict value)
    {
        cf = value;
    }

    @Override
    public final byte[] getKey()
    {
        return key;
    }

    public final void setKey(byte[] value)
    {
        key = value;
    }

    /**
     * The strings of the encryption dictionary itself are not encrypted (ISO 32000-1 7.6.1).
     */
    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws java.io.IOException
    {
        writer.suspendEncryption();
        // The finally block turns encryption back on even when writing throws, so objects written
        // afterwards are still encrypted.
        try
        {
            super.toStream(xrefEntry, writer);
        }
        finally
        {
            writer.resumeEncryption();
        }
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            java.util.HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws java.io.IOException
    {
        if (name.equals("P"))
        {
            writeName(name, ofObject, toDocument);
            // The permission set is written as the number UnsignedInt.valueOf makes of it,
            // followed by a space.
            toDocument.getWriter().print(UnsignedInt.valueOf(p) + " ");
            return true;
        }
        if (name.equals("Filter"))
        {
            writeName(name, ofObject, toDocument);
            writeName(filter, ofObject, toDocument);
            // /EncryptMetadata is written right after /Filter because the key has no property of
            // its own; when true it is left out, true being that key's default.
            if (!encryptMetadata)
                toDocument.getWriter().print("/EncryptMetadata false ");
            return true;
        }
        // Any other name is not written here and gives false.
        return false;
    }
}

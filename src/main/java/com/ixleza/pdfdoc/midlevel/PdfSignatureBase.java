/*
 * Describes a signature dictionary as typed properties for the reflective reader and writer. A
 * detached PKCS#7 handler is preset, so a new signature needs only its contents, byte ranges and
 * other entries set. Contents, ByteRange, Reference and M stay null until they are set or read.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The signature dictionary: the handler that made the signature (/Filter, /SubFilter), the signed
 * byte ranges of the file, the signature value (/Contents), what it covers (/Reference) and when
 * it was made (/M).
 */
public class PdfSignatureBase extends CryptFilterDict
{
    /**
     * These defaults name the handler and the detached sub-format; setting either one replaces it
     * for this signature only.
     */
    private PdfName filter = PdfName.fromString("Adobe.PPKLite");
    private PdfName subFilter = PdfName.fromString("adbe.pkcs7.detached");
    private byte[] contents;
    private List<Integer> byteRange;
    private List<SignatureReference> reference;
    private DateTime m;

    @PdfProperty(flags = 8)
    public final PdfName getFilter()
    {
        return filter;
    }

    public final void setFilter(PdfName value)
    {
        filter = value;
    }

    @PdfProperty(flags = 4)
    public final PdfName getSubFilter()
    {
        return subFilter;
    }

    public final void setSubFilter(PdfName value)
    {
        subFilter = value;
    }

    /**
     * The signature value: DER-encoded CMS signed data.
     */
    @PdfProperty(flags = 8)
    public final byte[] getContents()
    {
        return contents;
    }

    public final void setContents(byte[] value)
    {
        contents = value;
    }

    /**
     * Pairs of offset and length of the signed bytes of the file.
     */
    @PdfProperty(flags = 8, elementClass = Integer.class)
    public final List<Integer> getByteRange()
    {
        // For example [0 840 960 1240] covers bytes 0 to 839 and 960 to 2199, leaving out the 120
        // bytes between them.
        return byteRange;
    }

    public final void setByteRange(List<Integer> value)
    {
        byteRange = value;
    }

    @PdfProperty(flags = 4, version = 1.5, elementClass = SignatureReference.class)
    public final List<SignatureReference> getReference()
    {
        return reference;
    }

    public final void setReference(List<SignatureReference> value)
    {
        reference = value;
    }

    /**
     * The time of signing.
     */
    @PdfProperty(flags = 4)
    public final DateTime getM()
    {
        return m;
    }

    public final void setM(DateTime value)
    {
        m = value;
    }
}

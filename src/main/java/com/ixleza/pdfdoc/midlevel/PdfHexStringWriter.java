/*
 * Writes bytes as an uppercase hex string, encrypting them first with the object's entry when the
 * document being written is encrypted.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * A byte string written in hexadecimal.
 */
public class PdfHexStringWriter implements PdfWritable
{
    private byte[] data;

    public PdfHexStringWriter()
    {
    }

    public PdfHexStringWriter(byte[] data)
    {
        this.data = data;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    /**
     * The bytes as hex digits, inside {@code < >} when delimited.
     */
    public static String toPdfString(byte[] data, boolean delimited)
    {
        StringBuilder b = new StringBuilder(delimited ? "<" : "");
        for (byte d : data)
            b.append(String.format("%02X", d & 0xFF));
        return b.append(delimited ? ">" : "").toString();
    }

    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // Encryption happens before the hex conversion, so an encrypted file holds the hex of the
        // encrypted bytes.
        writer.getWriter().print(toPdfString(PdfObjectWriter.encrypt(data, xrefEntry, writer), true));
    }
}

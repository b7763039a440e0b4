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
     * The bytes as {@code <hex digits>}, or with literal set as a literal string.
     */
    public static String toPdfString(byte[] data, boolean literal)
    {
        StringBuilder b = new StringBuilder(literal ? "(" : "<");
        for (byte d : data)
        {
            if (!literal)
                b.append(String.format("%02X", d & 0xFF));
            else if (d == '(' || d == ')' || d == '\\')
                b.append('\\').append((char)d);
            else if (d < 32 || d > 126)
                b.append(String.format("\\%03o", d & 0xFF));
            else
                b.append((char)d);
        }
        return b.append(literal ? ")" : ">").toString();
    }

    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        writer.getWriter().print(toPdfString(PdfObjectWriter.encrypt(data, xrefEntry, writer), false));
    }
}

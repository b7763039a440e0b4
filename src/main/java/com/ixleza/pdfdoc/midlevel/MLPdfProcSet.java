/*
 * Holds which procedure-set names a content stream declares and writes them as one PDF array. The
 * four flags start false and are set independently, so /PDF is the only name that is always
 * written.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * The procedure sets a content stream needs (ISO 32000-1 14.2), written as an array of names:
 * PDF always, Text, ImageB, ImageC and ImageI where set.
 */
public class MLPdfProcSet implements PdfWritable
{
    private boolean text;
    private boolean imageB;
    private boolean imageC;
    private boolean imageI;

    public final void setText(boolean value)
    {
        text = value;
    }

    public final void setImageB(boolean value)
    {
        imageB = value;
    }

    public final void setImageC(boolean value)
    {
        imageC = value;
    }

    public final void setImageI(boolean value)
    {
        imageI = value;
    }

    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        StringBuilder names = new StringBuilder("[/PDF");
        // Each set flag adds its name in a fixed order. With text and imageC set, the output is
        // "[/PDF /Text /ImageC] ", and the trailing space keeps it apart from the next token.
        names.append(text ? " /Text" : "").append(imageB ? " /ImageB" : "").append(imageC ? " /ImageC" : "")
            .append(imageI ? " /ImageI" : "");
        writer.getWriter().print(names.append("] ").toString());
    }
}

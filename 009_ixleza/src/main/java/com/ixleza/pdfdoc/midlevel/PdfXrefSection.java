package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream: the section it lists and the trailer entries its dictionary holds.
 */
public class PdfXrefSection
{
    private final PdfXrefTable table;
    private final PdfTrailer trailer;

    private PdfXrefSection(PdfXrefTable table, PdfTrailer trailer)
    {
        this.table = table;
        this.trailer = trailer;
    }

    /**
     * Reads the rows of a cross-reference stream (/W field widths, /Index subsections).
     */
    public static PdfXrefSection createFrom(PdfDictionary dict, ImageInputStream stream, boolean first) throws IOException
    {
        PdfTrailer trailer = PdfTrailer.createFrom(dict, first);
        if (!(dict.get("W") instanceof PdfArray) || ((PdfArray)dict.get("W")).length() != 3)
            throw new PdfParseException("Cross-reference stream without /W");
        PdfArray w = (PdfArray)dict.get("W");
        int[] widths = new int[3];
        for (int i = 0; i < 3; i++)
            widths[i] = ((PdfNumber)w.get(i)).getIValue();
        PdfArray index = dict.get("Index") instanceof PdfArray ? (PdfArray)dict.get("Index") : null;
        byte[] data = PdfObjectBase.decodeStreamData(dict, stream);

        PdfXrefTable table = new PdfXrefTable();
        table.setFromXrefStream(true);
        int at = 0;
        int subsections = index == null ? 1 : index.length() / 2;
        for (int s = 0; s < subsections; s++)
        {
            int firstId = index == null ? 0 : ((PdfNumber)index.get(2 * s)).getIValue();
            int count = index == null ? trailer.getSize() : ((PdfNumber)index.get(2 * s + 1)).getIValue();
            for (int i = 0; i < count && at < data.length; i++)
            {
                long[] fields = new long[3];
                for (int f = 0; f < 3; f++)
                {
                    fields[f] = (f == 0 && widths[0] == 0) ? 1 : 0;
                    for (int b = 0; b < widths[f]; b++)
                        fields[f] = (fields[f] << 8) | (data[at++] & 0xFF);
                }
                XrefEntry entry = new XrefEntry(firstId + i, fields[0] == 1 ? fields[1] : 0, fields[0] == 1 ? (int)fields[2] : 0);
                entry.setIsFree(fields[0] == 0);
                if (fields[0] == 2)
                    entry.setStream((int)fields[1], (int)fields[2]);
                table.add(entry);
            }
        }
        return new PdfXrefSection(table, trailer);
    }

    public final PdfXrefTable getMLPdfXrefTable()
    {
        return table;
    }

    public final PdfTrailer getMLPdfTrailer()
    {
        return trailer;
    }
}

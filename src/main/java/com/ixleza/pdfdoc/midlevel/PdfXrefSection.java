/*
 * Links cross-reference streams to the in-memory tables. The parsing createFrom decodes a stream's
 * rows into a PdfXrefTable and its dictionary into a PdfTrailer. The writer createFrom wraps the
 * writer's own table and a trailer, so toStream can emit them as one stream object. Writing uses
 * fixed field widths of 1, 4 and 2 bytes and no filter, and records where the section starts in
 * the writer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream: the section it lists and the trailer entries its dictionary holds.
 */
public class PdfXrefSection extends PdfObjectWriter
{
    private final PdfXrefTable table;
    private final PdfTrailer trailer;

    /**
     * The section that a writer appends to a file whose sections are cross-reference streams.
     */
    public static PdfXrefSection createFrom(PdfDocumentWriter writer, PdfTrailer trailer)
    {
        return new PdfXrefSection(writer.getXrefTable(), trailer);
    }

    /**
     * Writes the section as a cross-reference stream object (rows of type, offset, generation in
     * 1, 4 and 2 bytes) and tells the writer where it starts.
     */
    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // The section must already have a reference from the writer. Its entry gets the current
        // position as offset before the rows are built, so if the table holds this object's own
        // entry, that row carries the offset.
        XrefEntry own = writer.getReference(this);
        // Size is set from the table before writeEntries prints it, so it covers every object
        // number in this table and in the sections behind it.
        trailer.setSize(table.getCount());
        writer.setXrefOffset(writer.getWriter().getBaseStream().getStreamPosition());
        own.setOffset(writer.getXrefOffset());
        java.io.ByteArrayOutputStream rows = new java.io.ByteArrayOutputStream();
        StringBuilder index = new StringBuilder();
        int first = -1;
        // previous starts at -2 so that the first ID, even 0, never counts as continuing a run.
        int previous = -2;
        for (XrefEntry entry : table.getEntries())
        {
            if (entry.getID() != previous + 1)
            {
                if (first >= 0)
                    index.append(first).append(' ').append(previous - first + 1).append(' ');
                first = entry.getID();
            }
            previous = entry.getID();
            // Free rows are written as type 0 with offset 0, and all other rows as type 1 with
            // their offset.
            long offset = entry.getIsFree() ? 0 : entry.getOffset();
            rows.write(entry.getIsFree() ? 0 : 1);
            for (int shift = 24; shift >= 0; shift -= 8)
                rows.write((int)(offset >> shift));
            rows.write(entry.getGeneration() >> 8);
            rows.write(entry.getGeneration());
        }
        // The last run is closed here, after the loop.
        index.append(first).append(' ').append(previous - first + 1);
        IndentedPdfWriter out = writer.getWriter();
        out.print(own.getID() + " " + own.getGeneration() + " obj\n<</Type /XRef /W [1 4 2] /Index [" + index + "] ");
        trailer.writeEntries(writer);
        // The rows are not compressed, so /Length is simply the number of row bytes, 7 per entry.
        out.print("/Length " + rows.size() + ">>\nstream\n");
        out.getBaseStream().write(rows.toByteArray());
        out.print("\nendstream\nendobj\n");
    }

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
        // /W must be an array of three numbers; anything else stops parsing.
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
        // Without /Index the stream is one subsection that starts at object 0 and holds /Size
        // entries; otherwise /Index holds pairs of first ID and count.
        int subsections = index == null ? 1 : index.length() / 2;
        for (int s = 0; s < subsections; s++)
        {
            int firstId = index == null ? 0 : ((PdfNumber)index.get(2 * s)).getIValue();
            int count = index == null ? trailer.getSize() : ((PdfNumber)index.get(2 * s + 1)).getIValue();
            // Reading stops once the data is used up, even if a subsection count promises more
            // rows.
            for (int i = 0; i < count && at < data.length; i++)
            {
                long[] fields = new long[3];
                for (int f = 0; f < 3; f++)
                {
                    // A type field of width 0 defaults to 1, in use, and the other fields default
                    // to 0. For example, with /W [1 2 1] the bytes 01 00 0F 00 give type 1, offset
                    // 15 and generation 0.
                    fields[f] = (f == 0 && widths[0] == 0) ? 1 : 0;
                    for (int b = 0; b < widths[f]; b++)
                        fields[f] = (fields[f] << 8) | (data[at++] & 0xFF);
                }
                // Only type 1 rows keep their offset and generation. Type 2 rows pass their second
                // and third fields to setStream instead, and type 0 rows are marked free.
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

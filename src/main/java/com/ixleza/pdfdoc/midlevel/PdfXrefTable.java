/*
 * Keeps one section's entries in a TreeMap keyed by object number, so iteration runs in ascending
 * order and a later add for the same number replaces the earlier one. Sections are linked through
 * next from newest to oldest. get and getCount walk that chain, while add, removeRootLink and
 * toStream touch only this section. A table comes either from the constructor that reads classic
 * syntax or, marked by fromXrefStream, from a parsed cross-reference stream.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;

import java.io.IOException;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section. Sections of earlier revisions are chained behind it through
 * {@link #getNext()}; a look-up that this section cannot answer goes on down the chain.
 */
public class PdfXrefTable
{
    private final TreeMap<Integer, XrefEntry> entries = new TreeMap<Integer, XrefEntry>();
    private PdfXrefTable next;
    private boolean fromXrefStream;
    /**
     * A value of -1 means no offset has been set.
     */
    private long originalStreamOffset = -1;

    public PdfXrefTable()
    {
    }

    /**
     * Reads a classic section ({@code xref}, then subsections of 20-byte rows) at pos, leaving the
     * stream at the {@code trailer} keyword that follows it.
     */
    public PdfXrefTable(long pos, ImageInputStream stream) throws IOException
    {
        PdfCharUtil scanner = new PdfCharUtil(stream);
        scanner.seekTo(pos);
        PdfToken token = scanner.getToken();
        if (token == null || !token.getText().equals("xref"))
            throw new PdfParseException("No xref at " + pos);
        for (;;)
        {
            long at = stream.getStreamPosition();
            token = scanner.getToken();
            // Any token other than a number, such as the trailer keyword, ends the table; seeking
            // back to where that token began leaves it unread for the caller.
            if (token == null || token.getTokenType() != PdfTokenType.NUMBER)
            {
                scanner.seekTo(at);
                return;
            }
            int first = Integer.parseInt(token.getText());
            // Each subsection header is a first object number and a count, followed by that many
            // rows of offset, generation, and n or f.
            int count = Integer.parseInt(scanner.getToken().getText());
            for (int i = 0; i < count; i++)
            {
                long offset = Long.parseLong(scanner.getToken().getText());
                int generation = Integer.parseInt(scanner.getToken().getText());
                XrefEntry entry = new XrefEntry(first + i, offset, generation);
                entry.setIsFree(scanner.getToken().getText().equals("f"));
                add(entry);
            }
        }
    }

    /**
     * Adds an entry for the next unused object number.
     */
    public final XrefEntry add()
    {
        // The new number is one past the highest in the whole chain, so it never collides with an
        // older revision's object; its offset starts at -1.
        XrefEntry entry = new XrefEntry(getCount(), -1, 0);
        add(entry);
        return entry;
    }

    public final void add(XrefEntry entry)
    {
        entries.put(entry.getID(), entry);
    }

    /**
     * The entry of that object in the newest section that lists its number, or null when that section
     * has it under another generation or no section has it.
     */
    public final XrefEntry get(int id, int generation)
    {
        for (PdfXrefTable table = this; table != null; table = table.next)
        {
            XrefEntry entry = table.entries.get(id);
            if (entry != null)
                return entry.getGeneration() == generation || entry.getIsFree() ? entry : null;
        }
        return null;
    }

    /**
     * One more than the highest object number of this section and those behind it.
     */
    public final int getCount()
    {
        int count = entries.isEmpty() ? 0 : entries.lastKey() + 1;
        // For example, keys 0 and 12 here and a highest key of 40 behind give max(13, 41) = 41; an
        // empty chain gives 0.
        return next == null ? count : Math.max(count, next.getCount());
    }

    /**
     * Drops the head of the free list (row 0), which a cross-reference stream of an update leaves out.
     */
    public final void removeRootLink()
    {
        entries.remove(0);
    }

    final java.util.Collection<XrefEntry> getEntries()
    {
        return entries.values();
    }

    /**
     * Writes this section as a classic table and tells the writer where it starts.
     */
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        writer.setXrefOffset(writer.getWriter().getBaseStream().getStreamPosition());
        StringBuilder b = new StringBuilder("xref\n");
        XrefEntry[] rows = entries.values().toArray(new XrefEntry[0]);
        for (int first = 0; first < rows.length;)
        {
            int last = first;
            // Consecutive IDs form one subsection; for example IDs 0 1 2 5 give the headers 0 3
            // and 5 1.
            while (last + 1 < rows.length && rows[last + 1].getID() == rows[last].getID() + 1)
                last++;
            b.append(rows[first].getID()).append(' ').append(last - first + 1).append('\n');
            for (int i = first; i <= last; i++)
            {
                // Row 0 is always written as free with generation 65535, whatever its entry holds.
                boolean free = rows[i].getID() == 0 || rows[i].getIsFree();
                // Each row is 10 digits of offset, a space, 5 digits of generation, a space, f or
                // n, and CR LF, 20 bytes in all.
                b.append(String.format("%010d %05d %c\r\n", free ? 0 : rows[i].getOffset(),
                    rows[i].getID() == 0 ? 65535 : rows[i].getGeneration(), free ? 'f' : 'n'));
            }
            first = last + 1;
        }
        // The table is built in memory and printed in one call, after its start offset was
        // recorded.
        writer.getWriter().print(b.toString());
    }

    public final PdfXrefTable getNext()
    {
        return next;
    }

    public final void setNext(PdfXrefTable value)
    {
        next = value;
    }

    public final boolean fromXrefStream()
    {
        return fromXrefStream;
    }

    public final void setFromXrefStream(boolean value)
    {
        fromXrefStream = value;
    }

    public final long getOriginalStreamOffset()
    {
        return originalStreamOffset;
    }

    public final void setOriginalStreamOffset(long value)
    {
        originalStreamOffset = value;
    }
}

/*
 * A mutable record per object number in which only id and generation have no setters. Offset, free
 * flag, loaded object and object stream position describe where and how the object is found. A
 * streamID of -1 means the entry is located by offset; the package-private setStream switches it
 * to an index within an object stream.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * One row of a cross-reference table: where an object lives (a file offset, or an object stream and
 * an index in it), its generation, whether the number is free, and the object once loaded.
 */
public class XrefEntry
{
    private final int id;
    private long offset;
    private int generation;
    private boolean isFree;
    private PdfObject obj;
    private int streamID = -1;
    /**
     * Meaningful only when streamID is not -1; it starts at 0.
     */
    private int streamIndex;

    public XrefEntry(int id, long offset, int generation)
    {
        this.id = id;
        this.offset = offset;
        this.generation = generation;
    }

    public final int getID()
    {
        return id;
    }

    public final int getGeneration()
    {
        return generation;
    }

    public final long getOffset()
    {
        return offset;
    }

    public final void setOffset(long value)
    {
        offset = value;
    }

    /**
     * Whether the object has no place in the output yet.
     */
    public final boolean isUnwritten()
    {
        return offset < 0;
    }

    public final boolean getIsFree()
    {
        return isFree;
    }

    public final void setIsFree(boolean value)
    {
        isFree = value;
    }

    public final PdfObject getObj()
    {
        return obj;
    }

    public final void setObj(PdfObject value)
    {
        obj = value;
    }

    /**
     * The number of the object stream that holds this object, or -1 when it stands in the file itself.
     */
    public final int getStreamID()
    {
        return streamID;
    }

    public final int getStreamIndex()
    {
        return streamIndex;
    }

    final void setStream(int streamID, int streamIndex)
    {
        this.streamID = streamID;
        this.streamIndex = streamIndex;
    }

    @Override
    public String toString()
    {
        // Prints a row without its offset, e.g. object 5, generation 0, in use gives "5 0 n".
        return id + " " + generation + (isFree ? " f" : " n");
    }
}

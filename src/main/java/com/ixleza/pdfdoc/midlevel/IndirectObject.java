/*
 * Stands for an object by number and generation, either holding it directly or looking it up in a
 * document on demand.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * An indirect object: a definition ({@code n g obj ... endobj}) holding its object,
 * or a reference ({@code n g R}) that the document resolves.
 */
public class IndirectObject extends PdfObject
{
    private final int id;
    private final int generation;
    private PdfObject object;

    public IndirectObject(int id, int generation)
    {
        this.id = id;
        this.generation = generation;
    }

    public final int getId()
    {
        return id;
    }

    public final int getGeneration()
    {
        return generation;
    }

    /**
     * The object defined here; for a reference, the object the document holds under this number
     * (null without a document).
     */
    public final PdfObject getObject(PdfDocument document)
    {
        // Nothing is cached: each call on a reference asks the document again, and a set object
        // always wins over the lookup.
        if (object == null && document != null)
            return document.getFileObject(id, generation);
        return object;
    }

    public final void setObject(PdfObject value)
    {
        object = value;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.OBJECT_DEF;
    }

    @Override
    public String toString()
    {
        // Always the reference form, e.g. "12 0 R", even for a definition.
        return id + " " + generation + " R";
    }
}

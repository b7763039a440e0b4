/*
 * Holds the immutable number and generation pair that names an indirect object.
 */
package com.ixleza.pdfdoc.repair;

/**
 * The number and generation of an indirect object in a PDF file.
 */
public class ObjectReference
{
    private final int id;
    private final int generation;

    public ObjectReference(int id, int generation)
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
}

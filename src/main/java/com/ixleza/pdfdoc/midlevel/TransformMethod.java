/*
 * Each constant carries the name written in the file, which nameString returns and which differs
 * from name(), e.g. DOC_MDP gives DocMDP.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /TransformMethod of a signature reference: what the signature keeps from being changed.
 */
public enum TransformMethod
{
    DOC_MDP("DocMDP"),
    UR("UR"),
    FIELD_MDP("FieldMDP");

    private final String pdfName;

    TransformMethod(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

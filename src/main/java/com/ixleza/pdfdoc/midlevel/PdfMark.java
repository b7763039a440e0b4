/*
 * Marks where a dictionary, array or procedure began on the parser's stack, holding which of these
 * it opened.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A mark on the parser stack: the start of a dictionary, array or procedure.
 */
public class PdfMark extends PdfObject
{
    private final MarkType markType;

    public PdfMark(MarkType markType)
    {
        this.markType = markType;
    }

    public final MarkType getMarkType()
    {
        return markType;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.MARK;
    }
}

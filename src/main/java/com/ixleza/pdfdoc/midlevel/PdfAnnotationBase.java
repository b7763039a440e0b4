/*
 * Holds the entries common to all annotations and reads them back. initializePdfProperties fills
 * the properties, then recovers the subtype from the source dictionary. toStream writes through
 * the base class and turns any IOException into an unchecked PdfException. Subclasses fix their
 * subtype in the constructor through setAnnotSubType.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

/**
 * Base of the annotation dictionaries (ISO 32000-1 table 168): the subtype, which the class sets,
 * the rectangle, the text, the title and the flags.
 */
public class PdfAnnotationBase extends CryptFilterDict
{
    private AnnotationSubType subtype;
    private Rectangle2D.Float rect;
    private String contents;
    private String title;
    /**
     * Starts empty, so no flags are set until setF is called.
     */
    private EnumSet<AnnotationFlag> flags = EnumSet.noneOf(AnnotationFlag.class);

    /**
     * The type of annotation; set by the class.
     */
    @PdfProperty(flags = 8)
    public final AnnotationSubType getSubtype()
    {
        return subtype;
    }

    /**
     * Protected, with no public setter, so only subclasses and the reading code choose the
     * subtype.
     */
    protected final void setAnnotSubType(AnnotationSubType value)
    {
        subtype = value;
    }

    /**
     * Where the annotation is on the page, in default user space.
     */
    @PdfProperty(flags = 8)
    public final Rectangle2D.Float getRect()
    {
        return rect;
    }

    public final void setRect(Rectangle2D.Float value)
    {
        rect = value;
    }

    /**
     * The text shown for the annotation, or a description of it.
     */
    @PdfProperty(flags = 4)
    public final String getContents()
    {
        return contents;
    }

    public final void setContents(String value)
    {
        contents = value;
    }

    /**
     * The title of a markup annotation: the name of its author.
     */
    @PdfProperty(flags = 4, version = 1.1)
    public String getT()
    {
        return title;
    }

    public void setT(String value)
    {
        title = value;
    }

    /**
     * The annotation flags, written as one number.
     */
    @PdfProperty(flags = 0x204, version = 1.1, elementClass = AnnotationFlag.class)
    public final EnumSet<AnnotationFlag> getF()
    {
        return flags;
    }

    public final void setF(EnumSet<AnnotationFlag> value)
    {
        flags = value;
    }

    /**
     * Reads the entries, and the subtype, which no setter takes; a shape annotation read from a
     * /Circle draws as an ellipse.
     */
    @Override
    protected void initializePdfProperties(PdfDocument document, List<PropertyInfo> properties, PdfDictionary source,
            boolean inObjectStream, XrefEntry xref)
    {
        super.initializePdfProperties(document, properties, source, inObjectStream, xref);
        // Only a PdfDictionaryEntry whose value equals a subtype's nameString is taken. Every
        // subtype is compared and the last match wins; with no match, the constructor's subtype
        // stays.
        PdfObject name = source.get("Subtype");
        for (AnnotationSubType type : AnnotationSubType.values())
            if (name instanceof PdfDictionaryEntry && type.nameString().equals(((PdfDictionaryEntry)name).getValue()))
                setAnnotSubType(type);
        // Runs after the subtype is read, so a /Circle gives true and any other subtype, such as
        // /Square, gives false.
        if (this instanceof ShapeAnnotation)
            ((ShapeAnnotation)this).setDrawAsEllipse(subtype == AnnotationSubType.CIRCLE);
    }

    /**
     * Hook of the concrete annotation and field classes; there is nothing to do here.
     */
    protected void implementMe()
    {
    }

    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer)
    {
        try
        {
            super.toStream(xrefEntry, writer);
        }
        catch (IOException e)
        {
            // toStream cannot throw IOException here, so the failure is rethrown as a PdfException
            // carrying the class name and the original message.
            throw new PdfException("Cannot write " + getClass().getName() + ": " + e.getMessage());
        }
    }
}

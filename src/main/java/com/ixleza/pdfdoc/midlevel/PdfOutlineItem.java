/*
 * Models one outline bookmark as typed properties that the reflective reader and writer of the
 * base class fill and emit: each annotated getter names a dictionary key, and the three overrides
 * step in for the keys that need special handling. /A is read as whatever type an ActionHolder
 * picks. /C is read as a plain number array and then turned into a Color, and on writing the Color
 * goes back out through writeColorOptional. Parent, Prev and Next go through the inherited linked
 * and set rather than plain field access.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * An outline item (ISO 32000-1 12.3.3, table 153): a bookmark with its title, its place among its
 * siblings, its own items, the destination or action it leads to, and its colour and style.
 */
public class PdfOutlineItem extends PdfOutline
{
    private String title;
    private PdfOutline parent;
    private PdfOutlineItem prev;
    private PdfOutlineItem next;
    private PdfDestination dest;
    private PdfAction a;
    /**
     * Starts as black, so an item that is newly made or read without /C keeps that colour.
     */
    private Color c = Color.BLACK;
    private int f;

    @PdfProperty
    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String value)
    {
        title = value;
    }

    @PdfProperty(flags = 9)
    public final PdfOutline getParent()
    {
        // The getter stores the result of linked back into the field, so each call passes the last
        // resolved value on as the current one; Prev and Next follow the same pattern.
        return parent = linked("Parent", parent, PdfOutline.class);
    }

    public final void setParent(PdfOutline value)
    {
        parent = set("Parent", value);
    }

    @PdfProperty(flags = 5)
    public final PdfOutlineItem getPrev()
    {
        return prev = linked("Prev", prev, PdfOutlineItem.class);
    }

    public final void setPrev(PdfOutlineItem value)
    {
        prev = set("Prev", value);
    }

    @PdfProperty(flags = 5)
    public final PdfOutlineItem getNext()
    {
        return next = linked("Next", next, PdfOutlineItem.class);
    }

    public final void setNext(PdfOutlineItem value)
    {
        next = set("Next", value);
    }

    @PdfProperty(flags = 4)
    public final PdfDestination getDest()
    {
        return dest;
    }

    public final void setDest(PdfDestination value)
    {
        dest = value;
    }

    @PdfProperty(flags = 4, version = 1.1)
    public final PdfAction getA()
    {
        return a;
    }

    public final void setA(PdfAction value)
    {
        a = value;
    }

    /**
     * The colour of the title; black by default.
     */
    @PdfProperty(flags = 4, version = 1.4)
    public final Color getC()
    {
        return c;
    }

    public final void setC(Color value)
    {
        c = value;
    }

    /**
     * The style of the title: 1 italic, 2 bold.
     */
    @PdfProperty(flags = 4, version = 1.4)
    public final int getF()
    {
        return f;
    }

    public final void setF(int value)
    {
        f = value;
    }

    /**
     * Reads the action as the class of its /S and the colour as its components.
     */
    @Override
    protected Class<?> getSuggestedType(PdfDocument document, String name, PropertyInfo property, PdfObject value,
            PdfDictionary dict, XrefEntry entry)
    {
        // Keys are compared without the leading slash, and any key not handled here falls through
        // to the base class's choice.
        if (name.equals("A"))
            return new ActionHolder().getSuggestedType(document, name, property, value, dict, entry);
        if (name.equals("C"))
            return double[].class;
        return super.getSuggestedType(document, name, property, value, dict, entry);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyInfo property,
            PdfPropertyContext context, Object value)
    {
        // The array must hold at least three components, each in 0 to 1, since the float Color
        // constructor throws otherwise; for example [1 0 0] becomes pure red. Returning true tells
        // the caller that the property is set.
        if (name.equals("C") && value instanceof double[])
        {
            double[] rgb = (double[])value;
            setC(new Color((float)rgb[0], (float)rgb[1], (float)rgb[2]));
            return true;
        }
        return super.initializePropertyFromRealizedObject(document, name, property, context, value);
    }

    /**
     * Writes the colour as {@code [r g b]}.
     */
    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException
    {
        if (name.equals("C"))
            return writeColorOptional(name, getC(), ofObject, toDocument, getC() != null, context);
        return super.writeCustomProperty(name, value, context, rawProperties, ofObject, toDocument);
    }
}

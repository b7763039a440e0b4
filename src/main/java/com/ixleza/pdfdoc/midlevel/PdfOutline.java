/*
 * Holds the outline's First, Last and Count entries and defers its links to other outline objects.
 * While a dictionary is read, initializeProperty parks each reference whose property has an
 * outline type in the unread map. A getter passes its field through linked, which reads the object
 * from the document once and drops the reference. A setter drops the reference through set, so a
 * value given in code replaces the one in the file. calculateCount derives Count from the chain of
 * items.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The outline dictionary (ISO 32000-1 12.3.3): the root of a document's bookmarks, holding the
 * first and last of its top-level items. The items refer to each other (Parent, Prev, Next), so
 * these entries are read from the file only when first asked for.
 */
public class PdfOutline extends CryptFilterDict
{
    private PdfOutlineItem first;
    private PdfOutlineItem last;
    private int count;
    private PdfDocument document;
    /**
     * Keyed by entry name; a name present here is still unread, and the document field is set
     * whenever one is added.
     */
    private final Map<String, IndirectObject> unread = new HashMap<String, IndirectObject>();

    @PdfProperty(flags = 5)
    public final PdfOutlineItem getFirst()
    {
        // The field takes what linked returns, so later calls find the map entry gone and just
        // return the field.
        return first = linked("First", first, PdfOutlineItem.class);
    }

    public final void setFirst(PdfOutlineItem value)
    {
        first = set("First", value);
    }

    @PdfProperty(flags = 5)
    public final PdfOutlineItem getLast()
    {
        return last = linked("Last", last, PdfOutlineItem.class);
    }

    public final void setLast(PdfOutlineItem value)
    {
        last = set("Last", value);
    }

    /**
     * The number of items shown: for the outline, of all open levels; for an item, of its open
     * descendants, negative when the item is closed.
     */
    @PdfProperty(flags = 4)
    public final int getCount()
    {
        return count;
    }

    public final void setCount(int value)
    {
        count = value;
    }

    /**
     * Sets the count to the number of items shown below this one: each child, and the descendants
     * of each open child (whose own count is already set).
     */
    public final void calculateCount()
    {
        int shown = 0;
        // Follows Next from First and stops at null, or right after Last even when Last has a
        // Next.
        for (PdfOutlineItem item = getFirst(); item != null; item = item.getNext())
        {
            // An open child adds itself plus its count, while a closed one, whose count is
            // negative, adds only 1: three children where only the second is open with count 2
            // give 1 + 3 + 1 = 5.
            shown += 1 + Math.max(item.getCount(), 0);
            if (item == getLast())
                break;
        }
        setCount(shown);
    }

    /**
     * The value of an entry that refers to another outline object: read from the document the first
     * time (the document makes each object once), else the value held. A parent with a parent of
     * its own is an item.
     */
    final <T> T linked(String name, T value, Class<T> type)
    {
        // Removing the reference means each entry is read from the document at most once.
        IndirectObject ref = unread.remove(name);
        if (ref == null)
            return value;
        Class<?> read = type;
        // Only a wanted PdfOutline needs this look at the file: a dictionary with its own Parent
        // is read as PdfOutlineItem, so the parent of a nested item comes back as an item and the
        // top one as PdfOutline.
        PdfObject target = type == PdfOutline.class ? document.getFileObject(ref.getId(), ref.getGeneration()) : null;
        if (target instanceof PdfDictionary && ((PdfDictionary)target).get("Parent") != null)
            read = PdfOutlineItem.class;
        return type.cast(document.getObject(ref.getId(), ref.getGeneration(), read));
    }

    /**
     * The value set for an entry, which replaces the reference read for it.
     */
    final <T> T set(String name, T value)
    {
        unread.remove(name);
        return value;
    }

    /**
     * Keeps the references to other outline objects for {@link #linked}; reads the other entries.
     */
    @Override
    protected void initializeProperty(PdfDocument document, String name, PropertyInfo property, PdfPropertyContext context,
            PdfObject value, boolean inObjectStream, PdfDictionary owner, XrefEntry indirectEntry)
    {
        // Only indirect references on outline-typed properties are deferred; direct values and all
        // other entries are read the normal way.
        if (value instanceof IndirectObject && PdfOutline.class.isAssignableFrom(property.getType()))
        {
            this.document = document;
            unread.put(name, (IndirectObject)value);
        }
        else
            super.initializeProperty(document, name, property, context, value, inObjectStream, owner, indirectEntry);
    }

    /**
     * Leaves out a count of 0 (no items shown).
     */
    @Override
    protected boolean hasOptionalValue(String name, Object value, PdfPropertyContext context)
    {
        // Tests the field, not the value passed in, to find a zero count.
        return super.hasOptionalValue(name, value, context) && !(name.equals("Count") && count == 0);
    }
}

/*
 * Checks the kind of an indirect object by looking at the /Type entry of the dictionary it
 * defines. The check needs no state, so the class only offers a static method.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionaryEntry;
import com.ixleza.pdfdoc.midlevel.PdfObject;

/**
 * Tells the kind of an object read from a file by the /Type entry of its dictionary.
 */
public final class ObjectTypeChecker
{
    private ObjectTypeChecker()
    {
    }

    /**
     * Whether the object defined is a dictionary whose /Type is the given name.
     */
    public static boolean isOfType(IndirectObject obj, String type)
    {
        // The object is fetched with a null argument, and anything other than a dictionary gives
        // false.
        PdfObject defined = obj.getObject(null);
        if (!(defined instanceof PdfDictionary))
            return false;
        PdfObject value = ((PdfDictionary)defined).get("Type");
        // The entry must be a PdfDictionaryEntry whose value equals the name; a missing entry
        // fails the instanceof test, so it gives false.
        return value instanceof PdfDictionaryEntry && ((PdfDictionaryEntry)value).getValue().equals(type);
    }
}

/*
 * Holds a parsed dictionary in a LinkedHashMap keyed by name objects, so entries keep their file
 * order. Lookups by string wrap the key in a PdfDictionaryEntry, which compares by text. For the
 * dictionary that heads a stream, the parser also records the stream flag, the offset of the data
 * and the cryptographer; PdfObjectBase uses these to read and decrypt the data.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A parsed dictionary; when it heads a stream it also knows where the stream data starts.
 */
public class PdfDictionary extends PdfObject
{
    /**
     * Putting a key that is already present replaces its value but keeps the key's first position
     * in the order.
     */
    private final LinkedHashMap<PdfDictionaryEntry, PdfObject> entries = new LinkedHashMap<PdfDictionaryEntry, PdfObject>();
    private boolean isStream;
    /**
     * Stays -1 until the parser records where the data after `stream` begin.
     */
    private long streamStart = -1;
    private Cryptographer cryptographer;

    public final PdfObject get(String key)
    {
        return entries.get(new PdfDictionaryEntry(key));
    }

    /**
     * The value of the entry with a reference followed, or null when it is missing or not of the type.
     */
    public final <T> T getAndDereference(Class<T> type, PdfDocument document, String key, XrefEntry entry)
    {
        // A missing key gives null, which is not a reference, so the result is null. The entry is
        // only the starting value of the holder, and the entry found while following a reference
        // is not passed back.
        PdfObject value = document.dereferenceFileObjectIfNeeded(get(key), new AtomicReference<XrefEntry>(entry));
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public final void put(PdfDictionaryEntry key, PdfObject value)
    {
        entries.put(key, value);
    }

    public final void put(String key, PdfObject value)
    {
        put(new PdfDictionaryEntry(key), value);
    }

    public final Map<PdfDictionaryEntry, PdfObject> getValue()
    {
        // The live map, so changes made through it change this dictionary.
        return entries;
    }

    public final boolean getIsStream()
    {
        return isStream;
    }

    public final void setIsStream(boolean value)
    {
        isStream = value;
    }

    public final long getStreamStart()
    {
        return streamStart;
    }

    public final void setStreamStart(long value)
    {
        streamStart = value;
    }

    /**
     * The cryptographer of the stream data in an encrypted file, or null.
     */
    final Cryptographer getCryptographer()
    {
        return cryptographer;
    }

    final void setCryptographer(Cryptographer value)
    {
        cryptographer = value;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.DICTIONARY;
    }
}

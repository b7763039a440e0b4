/*
 * Maps PDF objects to their cross-reference entries in a HashMap. Lookups return hit or miss and
 * pass the entry back through a holder. Adding a key that is already present throws, unless the
 * key is a name or null object. changeEntry removes one key and adds another through add, so the
 * new key follows the same duplicate rule.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ObjectEntryMap {
    private HashMap<PdfObject, XrefEntry> entries = new HashMap<>();

    /**
     * On a hit the entry goes into the holder and true is returned. On a miss the holder keeps
     * whatever it held before. Keys match by PdfObject's equals and hashCode.
     */
    public boolean tryGetValue(PdfObject objRef, AtomicReference<XrefEntry> entryHolder) {
        boolean result;
        
        if(this.entries.containsKey(objRef)) {
            entryHolder.set(this.entries.get(objRef));
            result = true;
        }
        else {
            result = false;
        }
        
        return result;
    }
    
    public void add(PdfObject objRef, XrefEntry entry) {
        // The first entry stored for a key wins; a repeated name or null key keeps the earlier
        // entry.
        if(this.entries.containsKey(objRef)) {
            // Duplicate names and nulls are silently ignored; other duplicates are an error
            if(objRef.getType() != PdfObjectType.NAME && objRef.getType() != PdfObjectType.NULL)
                throw new PdfException(errorPrefix + objRef.getType().toString());
        }
        else {
            this.entries.put(objRef, entry);
        }
    }
    
    /**
     * If oldKey is absent the removal does nothing, and a null newKey makes this a plain removal.
     * If add throws, oldKey has already been removed.
     */
    public void changeEntry(PdfObject oldKey, PdfObject newKey, XrefEntry newEntry) {
        this.entries.remove(oldKey);
        
        if(newKey != null) {
            this.add(newKey, newEntry);
        }
    }

    /**
     * Start of the duplicate-key exception message; the key's type name follows it.
     */
    private final static String errorPrefix;
    
    static
    {
        String encoded = "";

        // XOR-decodes the stored message with a five-value repeating key
        char[] array = encoded.toCharArray();
        for (int i = 0; i < array.length; i++) {
            array[i] = (char) (array[i] ^ ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? (int)70 : (int)97) : (int)35) : (int)56) : (int)101));
        }
        String decoded = new String(array).intern();

        errorPrefix = decoded;
    }
}

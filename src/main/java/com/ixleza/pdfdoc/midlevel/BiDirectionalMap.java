/*
 * Keeps two hash maps in step so that an object can be found from its xref entry and the entry
 * from its object. Only add and the remove overloads change both maps together; forwardMap and
 * reverseMap themselves stay package-visible. The overloads taking XrefEntry or Object are chosen
 * by the argument's static type at compile time. So an XrefEntry passed through an Object variable
 * is looked up among the mapped objects, not among the entries.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Maps xref entries to objects, and objects back to their xref entries.
 */
@AtalaInternal
class BiDirectionalMap {
    
    HashMap<XrefEntry, Object> forwardMap = new HashMap<XrefEntry, Object>();
    HashMap<Object, XrefEntry> reverseMap = new HashMap<Object, XrefEntry>();
    
    private static final String[] strings;
    
    public boolean contains(XrefEntry entry) {
        if (entry == null)
            throw new IllegalArgumentException(strings[2]);
        return forwardMap.containsKey(entry);
    }
    
    public boolean contains(Object reverseVal) {
        return reverseMap.containsKey(reverseVal);
    }

    /**
     * Returns the key view of reverseMap, so it reflects later adds and removes rather than being
     * a snapshot.
     */
    public Set<Object> keySet() {
    	return reverseMap.keySet();
    }
    
    public Object get(XrefEntry entry) {
        if (!contains(entry))
            return null;
        return forwardMap.get(entry);
    }
    
    /**
     * Looks up the xref entry for an object.
     * @param entry the object
     * @return the xref entry, or null if the object is not in the map
     */
    public XrefEntry get(Object entry) {
        if (!contains(entry))
            return null;
        return reverseMap.get(entry);
    }
    
    /**
     * The object side may be null, as HashMap accepts a null key; only the entry is checked.
     */
    public void add(XrefEntry entry, Object reverseVal) {
        if (entry == null)
            throw new IllegalArgumentException(strings[1]);
        // An entry that is already present is not replaced.
        if (contains(entry))
            return;
        forwardMap.put(entry, reverseVal);
        reverseMap.put(reverseVal, entry);
    }
    
    private void removeEntry(XrefEntry entry, Object reverseVal) {
        forwardMap.remove(entry);
        reverseMap.remove(reverseVal);
    }
    
    public void remove(XrefEntry entry) {
        if (entry == null)
            throw new IllegalArgumentException(strings[0]);
        // Looks up the paired object first so both directions are cleared in one step; an unknown
        // entry is ignored.
        if (contains(entry))
            removeEntry(entry, forwardMap.get(entry));
    }
    
    public void remove(Object reverseVal) {
        if (reverseVal == null)
            throw new IllegalArgumentException("");
        if (contains(reverseVal)) {
            removeEntry(reverseMap.get(reverseVal), reverseVal);
        }
    }
    
    public <T> List<T> getTypedEntries(Class<T> clazz){
    	ArrayList<T> list = new ArrayList<T>();
    	for (Object entry : reverseMap.keySet()) {
    		// Matches the exact runtime class, so subclass instances are left out: asking for a
    		// superclass returns none of them.
    		if (entry.getClass() == clazz){
    			list.add(clazz.cast(entry));
    		}
    	}
    	return list;
    }
    
    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ++ix) {
            int mask;
            switch (ix % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 18;
                    break;
                default:
                    mask = 76;
                    break;
            }
            // Index 6 gives 6 mod 5 = 1, so that char is XORed with 44; the interned result is
            // shared with equal strings.
            chars[ix] = (char) (chars[ix] ^ mask);
        }
        return new String(chars).intern();
    }
    
    static { 
    	String[] work = new String[3];
        work[0] = decode("");
        work[1] = decode("");
        work[2] = decode("");
        strings = work;
    }

}

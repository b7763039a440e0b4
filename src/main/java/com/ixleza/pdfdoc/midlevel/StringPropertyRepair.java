/*
 * Copies a string held in one AtomicReference into a dictionary entry and into a second
 * AtomicReference when the repair runs. task takes the dictionary from the problem it is given
 * rather than from a field. It writes the source value under the decoded property key and only
 * then updates target, so an exception while writing the entry leaves target unchanged.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class StringPropertyRepair extends ReparationMechanism<PdfDictionary, RepairContext>
{
    final AtomicReference source, target;

    StringPropertyRepair(AtomicReference source, AtomicReference target)
    {
        super();
        this.source = source;
        this.target = target;
    }

    @Override
    public void task(Problem<PdfDictionary, RepairContext> root, RepairContext context)
    {
        PdfDictionary dict = root.getSource();
        // The cast requires source to hold a String or null. Any other type throws
        // ClassCastException before the dictionary changes.
        dict.put(new PdfDictionaryEntry(propertyKey),new PdfDictionaryEntry((String)source.get()));
        target.set(source.get());
        
    }

    private static final String propertyKey;

    // decodes the stored string
    static
    {
        // Decodes the key with XOR masks 13, 5, 25, 120 and 46, chosen by position modulo 5.
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        boolean checkFirst = limit != 1;
        while (true)
        {
            if (!checkFirst)
            {
                int mask;
                switch (i % 5)
                {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[i] = (char)(chars[i] ^ mask);
                i++;
            }
            if (limit <= i)
                break;
            checkFirst = false;
        }
        propertyKey = new String(chars).intern();
    }
}

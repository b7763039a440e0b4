/*
 * Writes a fixed integer into a given dictionary when the validation framework runs this repair.
 * The constructor captures the owning context, the dictionary and the value. task later casts
 * value to int, wraps it in a PdfNumber and puts it under the decoded key, ignoring the problem
 * and the detail it receives.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repair that stores an integer value in a dictionary.
 */
class IntegerValueRepair extends ReparationMechanism<PdfDocument, RepairDetail>
{
    final PdfDictionary dictionary;
    final long value;
    final DocumentContext owner;

    IntegerValueRepair(DocumentContext owner, PdfDictionary dictionary,long value)
    {
        super();
        this.owner = owner;
        this.dictionary = dictionary;
        this.value = value;
    }

    @Override
    public void task(Problem<PdfDocument, RepairDetail> root, RepairDetail repairDetail)
    {
        dictionary.put(key, new PdfNumber((int)value));
    }

    private final static String key;

    // decodes the stored string
    static
    {
        // Uses the same XOR scheme as the other decoded strings in this package, with masks 11,
        // 29, 26, 4 and 91 chosen by position modulo 5. Each char is XORed once and the result is
        // interned.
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
                        mask = 11;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[i] = (char)(chars[i] ^ mask);
                i++;
            }
            if (limit <= i)
                break;
            checkFirst = false;
        }
        key = new String(chars).intern();
    }

}

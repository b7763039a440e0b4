/*
 * Builds a repair step whose task writes the size given to the constructor into the given
 * dictionary as a PdfNumber, under a key derived once when the class loads.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repair that stores a numeric value in a dictionary.
 */
class PageRepair extends ReparationMechanism<PdfDocument, RepairDetail>
{
    final PdfDictionary dictionary;
    final long size;
    final DocumentContext context;
    private static final String mapKey;

    /**
     * Derives mapKey once at class load by XOR-ing each character with one of five key values,
     * chosen by its index modulo 5; index 6, for example, uses the second value, 51.
     */
    static
    {
        char[] array = "".toCharArray();
        // each character is XOR-ed with a five-step rolling key
        for(int i = 0; i < array.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 76;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        mapKey = new String(array).intern();
    }

    PageRepair(DocumentContext context, PdfDictionary dictionary, long size)
    {
        this.context = context;
        this.dictionary = dictionary;
        this.size = size;
    }

    /**
     * The long size is cast to int before wrapping, so a size of 2^32 + 5 is stored as 5.
     */
    @Override
    public void task(Problem<PdfDocument, RepairDetail> problem, RepairDetail detail)
    {
        // store the value under the decoded key
        dictionary.put(mapKey, new PdfNumber((int)size));
    }
}

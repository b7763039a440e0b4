/*
 * Builds this product's Identity: a static initializer XORs each string-table entry with a
 * repeating five-char key, and the constructor passes entries 1 then 0, plus an empty int array,
 * to the base class.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

public class JoltPdfEncoderIdentity extends com.ixleza.products.Identity
{
    private static final String[] strings;

    // decodes the obfuscated string table
    static
    {
        String[] ss = new String[2];
        String[] encoded = {"", ""};
        char[] key = {4, 59, 106, 100, 38};
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                // Key position wraps with i % 5, so character 7 uses key[2].
                cs[i] ^= key[i % 5];
            }
            ss[n] = new String(cs).intern();
        }
        strings = ss;
    }

    JoltPdfEncoderIdentity()
    {
        super(strings[1], strings[0], new int[]{});
    }
}

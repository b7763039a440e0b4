/*
 * Builds the product identity handed to the licensing code: two strings decoded at class
 * initialization, plus an empty int array, go to the Identity constructor.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity extends Identity
{
    private static final String[] strings = {
        decode(""),
        decode("")
    };

    /**
     * Package-private, so instances come from code in this package, such as
     * JoltTesseractProduct.getIdentity.
     */
    JoltTesseractIdentity()
    {
        super(strings[0], strings[1], new int[] { });
    }

    // Unmasks an embedded string by XOR-ing each character with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters: position 7 gives 7 % 5 = 2, so it uses key
            // 116.
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}

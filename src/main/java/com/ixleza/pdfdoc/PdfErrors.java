/*
 * Turns an IOException into an unchecked PdfException whose message is strings[2], the caller's
 * message, strings[1] and the cause's message, in that order. Both methods always throw; only the
 * cause's message text is carried over.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfErrors
{
    /**
     * Message pieces, filled once by the static initializer and read by index.
     */
    private static final String[] strings;

    public static void exception(final String message, final IOException ex) {
        throw new PdfException(PdfErrors.strings[2] + message + PdfErrors.strings[1] + ex.getMessage());
    }

    /**
     * Uses strings[0] as the message when the caller supplies none.
     */
    public static void exception(final IOException ex) {
        exception(PdfErrors.strings[0], ex);
    }

    static {
        // decode the string table
        final String[] encoded = { "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position modulo 5, the same
        // scheme as the other tables but with different keys.
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            if (chars.length > 0) do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[position] ^= (char) key;
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

/*
 * Accepts a file when its lowercased name ends with either of two stored suffixes; the directory
 * argument plays no part in the decision.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

class PdfFileFilter implements FilenameFilter
{
    final FontManager manager;

    PdfFileFilter(FontManager manager)
    {
        this.manager = manager;
    }

    @Override
    public boolean accept(File directory, String fileName) {
        // Lowercasing first makes the match case-insensitive, so mixed-case and upper-case names
        // pass the same test as lowercase ones.
        String lowerFileName = fileName.toLowerCase();

        return lowerFileName.endsWith(PdfFileFilter.strings[1]) || lowerFileName.endsWith(PdfFileFilter.strings[0]);
    }

    /**
     * The two suffixes tested by accept; index 1 is checked first, though a match on either
     * returns true.
     */
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 45;
                    break;
                }
                case 1: {
                    key = 39;
                    break;
                }
                case 2: {
                    key = 126;
                    break;
                }
                case 3: {
                    key = 69;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

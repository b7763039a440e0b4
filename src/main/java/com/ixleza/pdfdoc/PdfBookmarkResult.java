/*
 * Bundles a bookmark with the list that holds it and the bookmark that owns that list, so a caller
 * gets one value describing where the bookmark sits in the tree. All three values are fixed at
 * construction, because the setters are private.
 */
package com.ixleza.pdfdoc;

public class PdfBookmarkResult
{
    private PdfBookmark bookmark;
    private PdfBookmarkList parentList;
    private PdfBookmark parent;

    /**
     * bookmark is checked before parentList, so when both are null the message at index 1 is the
     * one thrown. parent is not checked and may be null.
     */
    public PdfBookmarkResult(final PdfBookmark bookmark, final PdfBookmarkList parentList, final PdfBookmark parent) {
        if (bookmark == null) {
            throw new IllegalArgumentException(PdfBookmarkResult.strings[1]);
        }
        try {
            if (parentList == null) {
                throw new IllegalArgumentException(PdfBookmarkResult.strings[0]);
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        this.setBookmark(bookmark);
        this.setParentList(parentList);
        this.setParent(parent);
    }

    public final PdfBookmark getBookmark() {
        return this.bookmark;
    }

    private final void setBookmark(PdfBookmark bookmark) {
        this.bookmark = bookmark;
    }

    public final PdfBookmarkList getParentList() {
        return this.parentList;
    }

    private final void setParentList(PdfBookmarkList parentList) {
        this.parentList = parentList;
    }

    public final PdfBookmark getParent() {
        return this.parent;
    }

    private final void setParent(PdfBookmark parent) {
        this.parent = parent;
    }

    /**
     * Exception messages: index 1 for a null bookmark, index 0 for a null parentList.
     */
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 74;
                    break;
                }
                case 1: {
                    key = 121;
                    break;
                }
                case 2: {
                    key = 75;
                    break;
                }
                case 3: {
                    key = 73;
                    break;
                }
                default: {
                    key = 25;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        }
        return new String(chars).intern();
    }
}

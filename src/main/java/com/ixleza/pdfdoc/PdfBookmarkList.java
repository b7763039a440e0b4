/*
 * A plain ArrayList, so index order is the display order of the level.
 */
package com.ixleza.pdfdoc;

import java.util.ArrayList;

/**
 * The bookmarks of one level of a bookmark tree, in their order.
 */
public class PdfBookmarkList extends ArrayList<PdfBookmark>
{
    private static final long serialVersionUID = 1L;
}

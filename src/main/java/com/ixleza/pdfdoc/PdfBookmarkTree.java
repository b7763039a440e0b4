package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/** Represents the table of contents (outline) of a PDF document.
 */
public class PdfBookmarkTree implements Validatable 
{
	private PdfBookmarkList _bookmarks;
	
	/** Gets the collection of top-level bookmarks. This bookmark
	 *  tree's hierarchy can be expanded further by modifying the child
	 *  bookmarks of the bookmarks in this collection.
	 */
	public final PdfBookmarkList getBookmarks()
	{
		return _bookmarks;
	}
	private void setBookmarks(PdfBookmarkList value)
	{
		_bookmarks = value;
	}
	
	/** Creates an empty bookmark tree. */
	public PdfBookmarkTree()
	{
		setBookmarks(new PdfBookmarkList());
	}

	/** Internal method. Creates a new PdfBookmarkTree featuring the entire
	 *  bookmark hierarchy denoted by the given outline.
	 */
	@AtalaInternal
	public static PdfBookmarkTree fromMLPdfOutline(
	        PdfDocument inputDocument, PdfOutline outline)
	{
		PdfBookmarkTree tree = new PdfBookmarkTree();
		for (PdfOutlineItem item = outline.getFirst(); item != null; 
		        item = item.getNext()) {
			PdfBookmark bookmark = 
				PdfBookmark.fromMLPdfOutlineItem(inputDocument, item);
			if (bookmark != null)
				tree.getBookmarks().add(bookmark);
			if (item == outline.getLast())
				break;
		}
		return tree;
	}

	/** Internal method. Creates a new PdfOutline instance reflecting the
	 *  bookmark hierarchy denoted by this PdfBookmarkTree instance.
	 */
	@AtalaInternal
	public PdfOutline toMLPdfOutline(PdfCatalog catalog, PdfDocumentWriter writer)
	{
		if (getBookmarks().size() == 0)
			return null;
			
		PdfOutline outline = new PdfOutline();
		PdfOutlineItem firstItem = null, lastItem = null;
		PdfOutlineItem previousItem = null;
		for (int i=0; i<getBookmarks().size(); i++) {
			PdfBookmark bookmark = getBookmarks().get(i);
			if (bookmark == null)
				throw new PdfException(strings[2]);
			PdfOutlineItem item = 
				bookmark.toMLPdfOutlineItem(catalog, outline, writer);
			if (item == null)
				throw new PdfException(strings[1]);
			if (i == 0)
				firstItem = item;
			if (i == getBookmarks().size() - 1)
				lastItem = item;
			if (previousItem != null) {
					item.setPrev(previousItem);
					previousItem.setNext(item);
			}
			previousItem = item;
		}
		outline.setFirst(firstItem);
		outline.setLast(lastItem);
		outline.calculateCount();
		return outline;
	}
	
    /** Creates a RepairContext instance which carries any information that may
     *  be needed by the bookmark(s) the ProblemList identified as problems
     *  during validation.
     *  @param errorSource an instance of PdfGeneratedDocument or PdfDocument
     *  @return a RepairContext appropriate for use when performing repair
     *          upon this bookmark tree.
     */
	public RepairContext makeRepairContext(Object errorSource)
	{
		if (!(errorSource instanceof PdfDocument || 
		      	errorSource instanceof PdfGeneratedDocument))
			throw new IllegalArgumentException(strings[0] +
				errorSource.getClass().getName());
				
		return new BookmarkRepairContext(errorSource);
	}

	/** Performs validation on each top-level bookmark of this tree, using
	 *  the data in the provided RepairContext and reporting problems in
	 *  the ProblemList.
	 *  @param problems the list of validation problems
	 *  @param context a RepairContext containing any additional data needed by
	 *         any bookmarks with problems
	 */
	public void validate(ProblemList problems, RepairContext context)
	{
        BookmarkRepairContext bookmarkContext = 
	        TypeCast.as(context, BookmarkRepairContext.class);
		if (bookmarkContext == null)
	        throw new IllegalArgumentException(strings[3] + 
				context.getClass().getName());

        PdfBookmarkVisitor visitor = 
            new PdfBookmarkVisitor(this, false);
        for (PdfBookmarkResult result : visitor) {
            RepairContext bmContext = 
                result.getBookmark().makeRepairContext(bookmarkContext);
            result.getBookmark().validate(problems, bmContext);
        }
    }

	private static final String[] strings;
	static {
	    String[] values = new String[4];
	    String[] target = values;
	    int index = 0;
	    String encoded = "";
	    int state = -1;
	    next: while (true) {
	        int currentState = state;
	        char[] chars = encoded.toCharArray();
	        int length = chars.length;
	        int pos = 0;
	        int remaining = length;
	        char[] buffer = chars;
	        // 0 means the buffer still has to be decoded
	        int skipDecode = length == 1 ? 0 : 1;
	        while (true) {
	            if (skipDecode == 0) {
	                char[] work = buffer;
	                int at = pos;
	                while (true) {
	                    char c = work[at];
	                    int key;
	                    switch (pos % 5) {
	                        case 0: key = 61; break;
	                        case 1: key = 108; break;
	                        case 2: key = 107; break;
	                        case 3: key = 56; break;
	                        default: key = 48; break;
	                    }
	                    work[at] = (char) (c ^ key);
	                    pos++;
	                    if (remaining != 0) break;
	                    work = buffer;
	                    at = remaining;
	                }
	                skipDecode = 1;
	                continue;
	            }
	            if (remaining <= pos) {
	                String decoded = new String(buffer).intern();
	                switch (currentState) {
	                    case 0: target[index] = decoded; target = values; index = 2; encoded = ""; state = 1; continue next;
	                    case 1: target[index] = decoded; target = values; index = 3; encoded = ""; state = 2; continue next;
	                    case 2: target[index] = decoded; strings = values; break next;
	                    default: target[index] = decoded; target = values; index = 1; encoded = ""; state = 0; continue next;
	                }
	            }
	            skipDecode = 0;
	        }
	    }
	}
}

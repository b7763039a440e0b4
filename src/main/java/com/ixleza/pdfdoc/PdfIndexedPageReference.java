package com.ixleza.pdfdoc;

/** Represents a page reference by index.
 */
public class PdfIndexedPageReference extends PdfPageReference 
{
    private int pageIndex;
    
    /** Gets the PdfPageReferenceType.INDEXED value identifying this reference
     *  as an indexed reference.
     */
    @Override
    public PdfPageReferenceType getReferenceType()
    {
        return PdfPageReferenceType.INDEXED;
    }
    
    /** Creates a new PdfIndexedPageReference connecting to the page with the
     *  given index.
     *  @param pageIndex the index of the page, must be greater than or equal
     *         to zero.
     */
    public PdfIndexedPageReference(int pageIndex) 
    {
        this.setPageIndex(pageIndex);
    }
    
    /** Gets the page index of this page reference. */
    public final int getPageIndex()
    {
        return pageIndex;
    }
    /** Sets the page index of this page reference. */
    public final void setPageIndex(int value)
    {
        if (value < 0) {
		    throw new IllegalArgumentException(strings);
		}
        pageIndex = value;
    }
	private static final String strings;
	static { 
        char[] chars = "".toCharArray();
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
                        case 0: key = 64; break;
                        case 1: key = 17; break;
                        case 2: key = 102; break;
                        case 3: key = 97; break;
                        default: key = 55; break;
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
                strings = new String(buffer).intern();
                break;
            }
            skipDecode = 0;
        }
	}
}

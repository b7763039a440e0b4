package com.ixleza.pdfdoc;

/** Raised when a problem occurs during parsing of an object in a PDF document.
 */
public class PdfParseException extends PdfException 
{

    private static final long serialVersionUID = 1L;

    /** Creates a PdfParseException with a generic message.
     */
    public PdfParseException() 
    {
        super(strings);
    }

    /** Creates a PdfParseException with the specified message indicating a
     *  parse problem.
     */
    public PdfParseException(String message) 
    {
        super(message);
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
                        case 0: key = 55; break;
                        case 1: key = 32; break;
                        case 2: key = 65; break;
                        case 3: key = 26; break;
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

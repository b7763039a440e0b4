/*
 * Holds one shared table that maps PDF keywords to procedures a PdfStackParser runs when it meets
 * them; each procedure rewrites the top of the parser's stack. Marks pushed for << and [ are
 * popped through by >> and ] to build dictionaries and arrays. obj and R turn the two integers
 * before them into an object header, and endobj fills that header with its value, decrypting
 * strings when the parser's document has a cryptographer for the object. stream checks the
 * dictionary's /Length against endstream and, with repair options, measures the data by scanning
 * for it.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.internals.ReflectiveCallback;
import com.ixleza.pdfdoc.repair.PdfScanner;

import java.io.IOException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The grammar of the PDF object syntax: the keywords of a file and what each does to the parser stack.
 */
public class DocumentContext implements PdfObjectResolver
{
    /**
     * A single table built once; its procedures call back into this same instance.
     */
    private static final DocumentContext procs = new DocumentContext();

    private final HashMap<String, PdfObject> keywords = new HashMap<String, PdfObject>();

    private DocumentContext()
    {
        keywords.put("<<", procedure("dictBegin", false));
        keywords.put(">>", procedure("dictEnd", false));
        keywords.put("[", procedure("arrayBegin", false));
        keywords.put("]", procedure("arrayEnd", false));
        keywords.put("obj", procedure("objectBegin", false));
        // Only endobj and startxref are marked terminal, so they are the points where a procedure
        // ends a parse.
        keywords.put("endobj", procedure("objectEnd", true));
        keywords.put("R", procedure("reference", false));
        keywords.put("stream", procedure("streamBegin", false));
        keywords.put("endstream", procedure("ignore", false));
        keywords.put("trailer", procedure("ignore", false));
        keywords.put("startxref", procedure("ignore", true));
        // The lookup always returns this one PdfNull instance for the keyword null.
        keywords.put("null", new PdfNull());
    }

    private PdfProcedure procedure(String method, boolean terminal)
    {
        // The method name must match one of the public methods below that take a PdfStackParser.
        return new PdfProcedure(new ReflectiveCallback(this, method, PdfStackParser.class), terminal);
    }

    /**
     * The keyword table that every parser starts with.
     */
    public static PdfObjectResolver getProcs()
    {
        return procs;
    }

    @Override
    public PdfObject get(String keyword)
    {
        return keywords.get(keyword);
    }

    public void ignore(PdfStackParser parser)
    {
    }

    public void dictBegin(PdfStackParser parser)
    {
        parser.push(new PdfMark(MarkType.DICTIONARY));
    }

    public void dictEnd(PdfStackParser parser)
    {
        PdfObject[] items = parser.popThroughMark(MarkType.DICTIONARY);
        // Keys and values alternate, so an odd count means a key has no value; for example << /A 1
        // /B >> pops 3 items and is rejected.
        if ((items.length & 1) != 0)
            throw new PdfParseException("Dictionary with an odd number of items");
        PdfDictionary dict = new PdfDictionary();
        for (int i = 0; i < items.length; i += 2)
        {
            if (items[i].getType() != PdfObjectType.NAME)
                throw new PdfParseException("Dictionary key is not a name: " + items[i].getType());
            // The cast is valid because the type check above has just passed.
            dict.put((PdfDictionaryEntry)items[i], items[i + 1]);
        }
        parser.push(dict);
    }

    public void arrayBegin(PdfStackParser parser)
    {
        parser.push(new PdfMark(MarkType.ARRAY));
    }

    public void arrayEnd(PdfStackParser parser)
    {
        PdfArray array = new PdfArray();
        for (PdfObject item : parser.popThroughMark(MarkType.ARRAY))
            array.add(item);
        parser.push(array);
    }

    public void objectBegin(PdfStackParser parser)
    {
        // The generation was pushed last, so it is popped first: for 12 0 obj, 0 comes off, then
        // 12.
        int generation = popInt(parser);
        parser.push(new IndirectObject(popInt(parser), generation));
    }

    public void reference(PdfStackParser parser)
    {
        // For 12 0 R this builds the same kind of header that 12 0 obj would.
        objectBegin(parser);
    }

    public void objectEnd(PdfStackParser parser)
    {
        // The stack holds the header under the value, so the value comes off first.
        PdfObject value = parser.pop();
        PdfObject objDef = parser.pop();
        if (objDef.getType() != PdfObjectType.OBJECT_DEF)
            throw new PdfParseException("endobj without obj: " + objDef.getType());
        IndirectObject definition = (IndirectObject)objDef;
        // A parser without a document never decrypts.
        Cryptographer cryptographer = parser.getDocument() == null ? null
            : parser.getDocument().getCryptographer(definition.getId(), definition.getGeneration());
        definition.setObject(cryptographer == null ? value : decrypt(value, cryptographer));
        parser.push(objDef);
    }

    /**
     * The object with its strings decrypted; a stream's dictionary keeps the cryptographer for the
     * stream data.
     */
    private static PdfObject decrypt(PdfObject obj, Cryptographer cryptographer)
    {
        if (obj instanceof PdfLiteralString)
            return new PdfLiteralString(new String(cryptographer.decrypt(((PdfLiteralString)obj).getValue().getBytes(ISO_8859_1)), ISO_8859_1));
        if (obj instanceof PdfHexString)
            return new PdfHexString(HexFormat.of().formatHex(cryptographer.decrypt(((PdfHexString)obj).getBytes())));
        if (obj instanceof PdfArray)
            for (int i = 0; i < ((PdfArray)obj).length(); i++)
                ((PdfArray)obj).set(i, decrypt(((PdfArray)obj).get(i), cryptographer));
        if (obj instanceof PdfDictionary)
        {
            for (Map.Entry<PdfDictionaryEntry, PdfObject> entry : ((PdfDictionary)obj).getValue().entrySet())
                entry.setValue(decrypt(entry.getValue(), cryptographer));
            ((PdfDictionary)obj).setCryptographer(cryptographer);
        }
        return obj;
    }

    /**
     * Marks the dictionary on the stack as a stream and moves past its data. A /Length that does not
     * end at {@code endstream} is refused, or, when the document is read with repair options,
     * replaced by the length found by scanning for it.
     */
    public void streamBegin(PdfStackParser parser)
    {
        // Looks at the top of the stack without popping it; the dictionary stays there for endobj.
        PdfObject top = parser.index(0);
        if (top.getType() != PdfObjectType.DICTIONARY)
            throw new PdfParseException("stream without dictionary: " + top.getType());
        PdfDictionary dict = (PdfDictionary)top;
        PdfCharUtil scanner = parser.getScanner();
        try
        {
            // The data starts after the end of line that follows the stream keyword.
            long start = scanner.scanThroughNextNewline();
            dict.setIsStream(true);
            dict.setStreamStart(start);
            // An indirect /Length is resolved through the document. A missing or non-numeric one
            // gives -1, which skips the check below.
            long length = declaredLength(parser, dict.get("Length"));
            if (length >= 0)
            {
                scanner.seekTo(start + length);
                PdfToken next = scanner.getToken();
                // The token was only a peek; seeking back leaves the scanner at the end of the
                // data.
                scanner.seekTo(start + length);
                if (next != null && next.getText().equals("endstream"))
                {
                    // Stores the length as a direct number, so an indirect /Length is replaced.
                    dict.put("Length", new PdfNumber((int)length));
                    return;
                }
            }
            if (parser.getDocument() == null || parser.getDocument().getRepairOptions() == null)
                throw new PdfParseException("Stream /Length does not end at endstream: " + length);
            AtomicReference<Boolean> terminated = new AtomicReference<Boolean>(Boolean.FALSE);
            long found = findStreamLength(scanner, start, length, terminated);
            dict.put("Length", new PdfNumber((int)found));
            // When no endstream is found, the data runs to end of file, so parsing is told to stop
            // here.
            if (!terminated.get().booleanValue())
                parser.setIsTerminal();
        }
        catch (IOException e)
        {
            throw new PdfException("Cannot read stream: " + e.getMessage());
        }
    }

    private static long declaredLength(PdfStackParser parser, PdfObject value)
    {
        if (value instanceof IndirectObject && parser.getDocument() != null)
            value = ((IndirectObject)value).getObject(parser.getDocument());
        if (value instanceof PdfNumber)
            return ((PdfNumber)value).getIValue();
        return -1;
    }

    private static int popInt(PdfStackParser parser)
    {
        // popAs is expected to reject anything that is not a number; a number with a fraction is
        // refused here.
        PdfNumber value = (PdfNumber)parser.popAs(PdfObjectType.NUMBER);
        if (!value.isInt())
            throw new PdfParseException("Object number expected: " + value);
        return value.getIValue();
    }

    /**
     * Scans from the start of stream data for {@code endstream} and leaves the scanner on it.
     * @param scanner the scanner of the file
     * @param start where the stream data starts
     * @param declaredLength the length the dictionary gives (not used to find the end)
     * @param terminated set to true when {@code endstream} was found
     * @return the length of the data, without the end of line before {@code endstream}
     */
    public static long findStreamLength(PdfScanner scanner, long start, long declaredLength, AtomicReference<Boolean> terminated)
        throws IOException
    {
        byte[] marker = "endstream".getBytes("ISO-8859-1");
        javax.imageio.stream.ImageInputStream stream = scanner.getStream();
        stream.seek(start);
        int matched = 0;
        int c;
        while ((c = stream.read()) >= 0)
        {
            // On a mismatch the match restarts at 1 if the byte is e, otherwise at 0.
            matched = (c == marker[matched]) ? matched + 1 : (c == marker[0] ? 1 : 0);
            if (matched == marker.length)
            {
                // end is the position of the e of endstream.
                long end = stream.getStreamPosition() - marker.length;
                terminated.set(Boolean.TRUE);
                long length = end - start;
                // The LF, then the CR before it, are dropped from the length. For example, data
                // abc CR LF starting at 100 has endstream at 105; the length is 5, then 4, then 3.
                if (length > 0 && byteAt(stream, start + length - 1) == '\n')
                    length--;
                if (length > 0 && byteAt(stream, start + length - 1) == '\r')
                    length--;
                // Seeks back to end because byteAt moved the stream's position.
                scanner.seekTo(end);
                return length;
            }
        }
        terminated.set(Boolean.FALSE);
        // With no marker found, the data is taken to run to end of file.
        return stream.getStreamPosition() - start;
    }

    private static int byteAt(javax.imageio.stream.ImageInputStream stream, long position) throws IOException
    {
        // Moves the stream's position as a side effect.
        stream.seek(position);
        return stream.read();
    }
}

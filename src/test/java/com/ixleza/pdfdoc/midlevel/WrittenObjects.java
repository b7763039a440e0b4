/*
 * Reads back the objects in bytes a writer produced, so tests can inspect them. Each object is
 * parsed by a fresh PdfStackParser from an offset, found either directly or through a PdfXrefTable
 * lookup by id and generation. The constructor blanks boolean entries first while keeping every
 * byte offset, so the table's offsets still land on the same objects. Stream data are sliced from
 * the stream start by Length, and decoded with the one named filter through PDFBox's
 * FilterFactory.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;

/**
 * Objects of written bytes read back through an xref table (the file as a whole is no complete
 * PDF: its header and trailer keywords are hidden); stream data are decoded with PDFBox's filters.
 */
public final class WrittenObjects {
    /**
     * The written bytes with boolean entries replaced by spaces of the same length.
     */
    private final byte[] file;
    private final PdfXrefTable table;

    /** Boolean entries are blanked out (offsets kept): the parser's words for true and false are hidden strings. */
    public WrittenObjects(byte[] file, PdfXrefTable table) {
        // Each match such as a key followed by true and a space becomes that many spaces;
        // ISO-8859-1 maps every byte to one char and back, so the round trip keeps all other bytes
        // and every offset unchanged.
        this.file = java.util.regex.Pattern.compile("/\\w+ (true|false) ").matcher(new String(file, ISO_8859_1))
            .replaceAll(m -> " ".repeat(m.group().length())).getBytes(ISO_8859_1);
        this.table = table;
    }

    /** The objects of a whole written document, through its last xref table. */
    public static WrittenObjects ofDocument(byte[] file) throws IOException {
        // The last "xref" line in the file is taken, so a file with several tables is read through
        // the one written last.
        return new WrittenObjects(file, new PdfXrefTable(new String(file, ISO_8859_1).lastIndexOf("xref\n"),
                new ByteArrayImageInputStream(file)));
    }

    private PdfStackParser parserAt(long offset) throws IOException {
        // Every parser gets its own stream over the bytes, so reads at different offsets never
        // share a position.
        PdfStackParser parser = new PdfStackParser(null, new ByteArrayImageInputStream(file));
        parser.getScanner().seekTo(offset);
        return parser;
    }

    /** The object parsed at an offset (an indirect object, or a direct one up to the end). */
    public PdfObject at(long offset) throws IOException {
        PdfStackParser parser = parserAt(offset);
        parser.run();
        PdfObject obj = parser.pop();
        // An indirect object is unwrapped to its value; a direct object is returned as parsed.
        return obj instanceof IndirectObject ? ((IndirectObject) obj).getObject(null) : obj;
    }

    /** The dictionary of the entry's object, read whole (through endobj) from the entry's offset. */
    public PdfDictionary get(XrefEntry entry) throws IOException {
        PdfStackParser parser = parserAt(entry.getOffset());
        // run() must report a whole object read through endobj, or the test fails here.
        assertTrue(parser.run());
        IndirectObject obj = (IndirectObject) parser.pop();
        // Guards that the table's offset lands on the object with the expected id.
        assertEquals(entry.getID(), obj.getId());
        return (PdfDictionary) obj.getObject(null);
    }

    /** The dictionary the reference stands for. */
    public PdfDictionary get(PdfObject reference) throws IOException {
        IndirectObject ref = (IndirectObject) reference;
        // The table is searched by both id and generation of the reference.
        return get(table.get(ref.getId(), ref.getGeneration()));
    }

    /** The trailer dictionary after the table. */
    public PdfDictionary trailer() throws IOException {
        // The trailer is found by the last "<</Size" in the file, so it only works when the
        // trailer dictionary is written with Size as its first key.
        return (PdfDictionary) at(new String(file, ISO_8859_1).lastIndexOf("<</Size"));
    }

    public static String name(PdfObject obj) {
        // Filter may be a single name or an array of names; from an array only the first element
        // is taken.
        return ((PdfDictionaryEntry) (obj instanceof PdfArray ? ((PdfArray) obj).get(0) : obj)).getValue();
    }

    public static int number(PdfObject obj) {
        return ((PdfNumber) obj).getIValue();
    }

    /** The data of a stream object as written. */
    public byte[] data(PdfDictionary stream) {
        // Length must be a direct number; the data end at start + Length, e.g. start 120 and
        // Length 30 copy bytes 120 to 149.
        int start = (int) stream.getStreamStart();
        return Arrays.copyOfRange(file, start, start + number(stream.get("Length")));
    }

    /**
     * The data of a stream object with its one filter undone.
     * @param parms the decode parameters (their keys are hidden in what is written), or null
     */
    public byte[] decoded(PdfDictionary stream, COSDictionary parms) throws IOException {
        COSName filter = COSName.getPDFName(name(stream.get("Filter")));
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.FILTER, filter);
        if (parms != null)
            dict.setItem(COSName.DECODE_PARMS, parms);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Index 0 tells the filter to read the first filter's parameters from the dictionary,
        // which is why Filter and DecodeParms are put into it before decoding.
        FilterFactory.INSTANCE.getFilter(filter).decode(new ByteArrayInputStream(data(stream)), out, dict, 0);
        return out.toByteArray();
    }
}

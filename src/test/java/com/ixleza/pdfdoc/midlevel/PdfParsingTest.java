/*
 * Builds small PDF files in memory and checks how PdfDocument parses them: value types, string
 * escapes, indirect stream lengths, nested page trees, version and offset errors, and repair
 * through RepairOptions. pdf is the shared builder: it lays out a header, the numbered bodies and
 * a cross-reference stream indexing them, which can be Flate-compressed with a PNG predictor.
 * PAGES is a one-page document reused by several tests, and open reads a file with no repair
 * options.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Files are made here byte by byte. The classic "xref" keyword and the object-stream header live in
 * hidden tables, so the files use cross-reference streams and no object streams.
 */
public class PdfParsingTest {
    /** Builds a file of the given object bodies (object n is bodies[n-1]) ending in a cross-reference stream. */
    public static byte[] pdf(String version, boolean flate, String... bodies) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The second line is a comment made of bytes above 127, the usual mark that a file holds
        // binary data.
        out.write(("%PDF-" + version + "\n%\u00e2\u00e3\n").getBytes(ISO_8859_1));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < bodies.length; i++) {
            // Each offset is taken before its object is written, so entry i is where object i + 1
            // begins. The stream's own offset is added last and also serves as the startxref
            // value.
            offsets.add(out.size());
            out.write(((i + 1) + " 0 obj\n" + bodies[i] + "\nendobj\n").getBytes(ISO_8859_1));
        }
        int xrefId = bodies.length + 1;
        offsets.add(out.size());
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        // Rows follow /W [1 2 1]: one type byte, two offset bytes and one generation byte. This
        // first row is object 0, with type 0 (free).
        rows.write(new byte[] { 0, 0, 0, (byte) 0xFF });
        for (int offset : offsets)
            rows.write(new byte[] { 1, (byte) (offset >> 8), (byte) offset, 0 });
        byte[] data = rows.toByteArray();
        String filter = "";
        if (flate) {
            // PNG "Up" predictor rows of 4 columns, then Flate
            ByteArrayOutputStream predicted = new ByteArrayOutputStream();
            byte[] prev = new byte[4];
            // Each 4-byte row is written as filter type 2 (Up), followed by its differences from
            // the row above; the first row is compared with zeros. write keeps only the low 8
            // bits, so negative differences wrap.
            for (int at = 0; at < data.length; at += 4) {
                predicted.write(2);
                for (int i = 0; i < 4; i++) {
                    predicted.write(data[at + i] - prev[i]);
                    prev[i] = data[at + i];
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(predicted.toByteArray());
            }
            data = zipped.toByteArray();
            // Predictor 12 selects PNG Up, and Columns 4 matches the row width of 1 + 2 + 1 bytes.
            filter = "/Filter /FlateDecode /DecodeParms << /Predictor 12 /Columns 4 >> ";
        }
        // Size counts objects 0 through the stream itself. /Root is object 1, so the first body
        // must be the catalog.
        out.write((xrefId + " 0 obj\n<< /Type /XRef /Size " + (xrefId + 1) + " /W [1 2 1] /Root 1 0 R " + filter
                + "/Length " + data.length + " >>\nstream\n").getBytes(ISO_8859_1));
        out.write(data);
        out.write(("\nendstream\nendobj\nstartxref\n" + offsets.get(offsets.size() - 1) + "\n%%EOF\n").getBytes(ISO_8859_1));
        return out.toByteArray();
    }

    /**
     * The objects are a catalog, a page tree, a page holding one value of each kind under test, a
     * content stream whose Length is object 5, and object 5 itself, which holds 5, the length of
     * BT ET.
     */
    public static final String[] PAGES = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792.5] /Contents 4 0 R /Title (A \\(nested\\) \\101\\102 (pair)) /Id <414 2> /None null >>",
        "<< /Length 5 0 R >>\nstream\nBT ET\nendstream",
        "5",
    };

    static PdfDocument open(byte[] file) {
        return new PdfDocument(new ByteArrayImageInputStream(file), null);
    }

    @Test
    void parsesObjectsThroughTheCrossReferenceStream() throws IOException {
        for (boolean flate : new boolean[] { false, true }) {
            PdfDocument doc = open(pdf("1.5", flate, PAGES));
            assertEquals(1, doc.getPageCount());
            // Objects 0 to 5, plus the cross-reference stream as object 6, give Size 7.
            assertEquals(7, doc.getTrailer().getSize());

            PdfDictionary page = (PdfDictionary) doc.getFileObject(3, 0);
            assertEquals("Page", ((PdfDictionaryEntry) page.get("Type")).getValue());
            PdfArray box = (PdfArray) page.get("MediaBox");
            assertEquals(4, box.length());
            assertTrue(((PdfNumber) box.get(2)).isInt());
            assertEquals(792.5, ((PdfNumber) box.get(3)).getValue());
            // Balanced parentheses stay literal, escaped ones lose their backslash, and the octal
            // escapes 101 and 102 give AB.
            assertEquals("A (nested) AB (pair)", ((PdfLiteralString) page.get("Title")).getValue());
            // Whitespace inside a hex string is skipped and a final odd digit is padded with 0, so
            // 414 2 gives the bytes 41 42.
            assertEquals("AB", new String(((PdfHexString) page.get("Id")).getBytes(), ISO_8859_1));
            assertInstanceOf(PdfNull.class, page.get("None"));
            IndirectObject parent = (IndirectObject) page.get("Parent");
            assertEquals(2, parent.getId());
            assertInstanceOf(PdfDictionary.class, parent.getObject(doc));
        }
    }

    @Test
    void streamLengthThroughAReferenceAndWrongLengthRepairedOnlyWithRepairOptions() throws IOException {
        PdfDocument doc = open(pdf("1.5", false, PAGES));
        PdfDictionary content = (PdfDictionary) doc.getFileObject(4, 0);
        assertTrue(content.getIsStream());
        // The Length read back is the number 5 taken from object 5, not the reference.
        assertEquals(5, ((PdfNumber) content.get("Length")).getIValue());

        String[] wrong = PAGES.clone();
        // Length 99 runs past endstream, and the data end in CR LF.
        wrong[3] = "<< /Length 99 >>\nstream\nBT ET\r\nendstream";
        byte[] file = pdf("1.5", false, wrong);
        assertThrows(PdfParseException.class, () -> open(file).getFileObject(4, 0));
        // With RepairOptions the length is recovered as 5: the bytes of BT ET, without the line
        // ending.
        PdfDictionary repaired = (PdfDictionary) PdfDocument.open(null, null, new com.ixleza.pdfdoc.repair.RepairOptions(),
                new ByteArrayImageInputStream(file), new java.util.concurrent.atomic.AtomicReference<>()).getFileObject(4, 0);
        assertEquals(5, ((PdfNumber) repaired.get("Length")).getIValue());
    }

    @Test
    void nestedPageTreeGivesItsLeafPagesInOrder() throws IOException {
        // The root's kids are page 3 and node 4, which holds pages 5 and 6, so depth-first order
        // gives the widths 612, 595 and 100.
        PdfDocument doc = open(pdf("1.5", false, "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 3 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>",
                "<< /Type /Pages /Parent 2 0 R /Kids [5 0 R 6 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 4 0 R /MediaBox [0 0 595 842] >>",
                "<< /Type /Page /Parent 4 0 R /MediaBox [0 0 100 100] >>"));
        PdfPageTree tree = doc.getCatalog().getPages();
        assertEquals(3, tree.getCount());
        float[] widths = { 612, 595, 100 };
        for (int i = 0; i < 3; i++)
            assertEquals(widths[i], tree.getKids().get(i).getPage().getMediaBox().width);
    }

    @Test
    void textStringsAndLiteralStringEscapes() throws IOException {
        // Author is UTF-16BE after the FE FF mark. Title is the same mark written in octal,
        // followed by the bytes 00 C4.
        PdfDocument doc = open(pdf("1.5", false, "<< /Author <FEFF005A006F00EB002000DC006E0061006C> /Title (\\376\\377\\0\\304) >>",
                "<< /A (\\b\\f\\r) /B (a\\\\b\nc) /C (\\(\\)) >>"));
        DocumentInformation info = (DocumentInformation) doc.getObject(1, 0, DocumentInformation.class);
        assertEquals("Zo\u00eb \u00dcnal", info.getAuthor());
        assertEquals("\u00c4", info.getTitle());
        PdfDictionary escapes = (PdfDictionary) doc.getFileObject(2, 0);
        assertEquals("\b\f\r", ((PdfLiteralString) escapes.get("A")).getValue());
        assertEquals("a\\b\nc", ((PdfLiteralString) escapes.get("B")).getValue());
        assertEquals("()", ((PdfLiteralString) escapes.get("C")).getValue());
    }

    @Test
    void crossReferenceStreamNeedsVersion15UnlessLenient() throws IOException {
        byte[] old = pdf("1.4", false, PAGES);
        // A cross-reference stream under a 1.4 header is rejected by open, and is read as one page
        // once RepairOptions are given.
        assertThrows(PdfException.class, () -> open(old));
        assertEquals(1, PdfDocument.open(null, null, new com.ixleza.pdfdoc.repair.RepairOptions(),
                new ByteArrayImageInputStream(old), new java.util.concurrent.atomic.AtomicReference<>()).getPageCount());
        assertThrows(PdfException.class, () -> open("no pdf here".getBytes(ISO_8859_1)));
    }

    @Test
    void crossReferenceOffsetWithNoObjectThereIsAParseError() throws IOException {
        String text = new String(pdf("1.5", false, PAGES), ISO_8859_1);
        // 10 is the length of startxref plus its line feed, so at indexes the number that follows
        // it.
        int at = text.lastIndexOf("startxref\n") + 10;
        // the offset points at itself: a number and then the end of the file
        byte[] file = (text.substring(0, at) + at + "\n%%EOF\n").getBytes(ISO_8859_1);
        assertThrows(PdfParseException.class, () -> open(file));
    }

    @Test
    void typedObjectFromItsDictionary() throws IOException {
        PdfDocument doc = open(pdf("1.5", false, PAGES));
        PdfObjectProxy proxy = doc.getProxyCache().getProxy(doc.getXrefTable().get(3, 0));
        assertEquals(proxy, doc.getProxyCache().getProxy(doc.getXrefTable().get(3, 0)));
        assertInstanceOf(MidLevelPdfPage.class, proxy.getPage());
        assertTrue(doc.getXrefTable().get(0, 65535).getIsFree());
        assertNull(doc.getXrefTable().get(3, 1));
    }
}

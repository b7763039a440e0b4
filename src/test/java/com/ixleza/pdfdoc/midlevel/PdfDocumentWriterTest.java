/*
 * Tests PdfDocumentWriter by writing into memory and reading the bytes back through an xref table,
 * the WrittenObjects helper and the stack parser. The first test writes a full document with a
 * page, a content stream and an info dictionary, and checks it object by object. The next covers
 * the colour-space policy when profile settings are enforced. Two more rewrite a parsed file, one
 * of them with a page freed after the page tree was read. The last appends an incremental update
 * after a file's original bytes. Each check starts at the offset of the last cross-reference
 * section, which the writer reports after writing.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16BE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The header, "trailer", "startxref" and the numbers printed through IndentedPdfWriter come from
 * hidden tables, so the written bytes are checked object by object through the xref table.
 */
class PdfDocumentWriterTest {
    @Test
    void writesCatalogPagesAndXrefTable() throws IOException {
        PdfCatalog catalog = new PdfCatalog();
        PdfObjectProxy proxy = PdfObjectProxy.emptyPage(null);
        MidLevelPdfPage page = proxy.getPage();
        page.setMediaBox(new Rectangle2D.Float(0, 0, 200, 100.5f));
        // The page is linked both ways by hand, parent to the page tree and kid into its array, so
        // the written /Parent and /Kids must agree.
        page.setParent(catalog.getPages());
        // The content string is 25 bytes long, the /Length checked below.
        page.setContents(new PdfObjectBase(new ByteArrayImageInputStream("0 0 1 rg 10 10 50 50 re f".getBytes(ISO_8859_1))));
        catalog.getPages().getKids().add(proxy);
        DocumentInformation info = new DocumentInformation();
        // The parentheses must come out escaped with backslashes in the written literal string.
        info.setTitle("A (b)");
        // This author is written as UTF-16BE behind a byte-order mark, as the read-back below
        // shows.
        info.setAuthor("Replaced \u2013 Gr\u00fc\u00dfe \u20ac");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setDocumentInformation(info);
        writer.writeDocument(catalog, true);
        byte[] file = out.toArray();

        // Builds the table from the offset the writer recorded; entry 0 is the free list head with
        // generation 65535.
        PdfXrefTable table = new PdfXrefTable(writer.getXrefOffset(), new ByteArrayImageInputStream(file));
        assertTrue(table.get(0, 65535).getIsFree());
        WrittenObjects objects = new WrittenObjects(file, table);
        // The catalog is object 1, matching the /Root 1 0 R checked in the trailer.
        PdfDictionary root = objects.get(table.get(1, 0));
        assertEquals("Catalog", ((PdfDictionaryEntry) root.get("Type")).getValue());
        IndirectObject pagesRef = (IndirectObject) root.get("Pages");
        PdfDictionary pages = objects.get(pagesRef);
        assertEquals(1, ((PdfNumber) pages.get("Count")).getIValue());
        IndirectObject pageRef = (IndirectObject) ((PdfArray) pages.get("Kids")).get(0);
        PdfDictionary written = objects.get(pageRef);
        // 100.5f is exact in float, so the written top edge compares equal to the double 100.5.
        assertEquals(100.5, ((PdfNumber) ((PdfArray) written.get("MediaBox")).get(3)).getValue());
        assertEquals(pagesRef.getId(), ((IndirectObject) written.get("Parent")).getId());
        IndirectObject contentRef = (IndirectObject) written.get("Contents");
        PdfDictionary content = objects.get(contentRef);
        assertTrue(content.getIsStream());
        assertEquals(25, ((PdfNumber) content.get("Length")).getIValue());

        String text = new String(file, ISO_8859_1);
        // Takes the text from the first "<</Size" to the end; /Size must equal the table's entry
        // count, which includes the free entry 0.
        String trailer = text.substring(text.indexOf("<</Size"));
        assertTrue(trailer.startsWith("<</Size " + table.getCount() + " /Root 1 0 R /Info "), trailer);
        assertTrue(text.contains("/Title (A \\(b\\))"));
        PdfObject author = objects.get(objects.trailer().get("Info")).get("Author");
        assertEquals("\ufeffReplaced \u2013 Gr\u00fc\u00dfe \u20ac", new String(((PdfLiteralString) author).getValue().getBytes(ISO_8859_1), UTF_16BE));
        // Converting the file object back to a String drops the mark and gives the author as it
        // was set.
        assertEquals(info.getAuthor(), PdfObjectWriter.fromFilePdfObject(null, author, String.class, false, null));
    }

    @Test
    void enforcedColourProfileTakesTheFirstDeviceSpaceAndRefusesTheOther() {
        // A descriptor that differs from the default only by turning enforcement on.
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream(), new DefaultDocumentDescriptor() {
            @Override
            public boolean getEnforceColorProfileSettings() {
                return true;
            }
        });
        // Gray is accepted without fixing the global space, because the RGB accepted next becomes
        // it.
        assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_GRAY));
        assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_RGB));
        assertEquals(ColorspaceType.DEVICE_RGB, writer.getGlobalColorspace());
        assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_RGB));
        // Once RGB is the global space CMYK is refused, while gray and RGB stay accepted.
        assertFalse(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_CMYK));
        assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_GRAY));
    }

    /** Writes a parsed file's catalog again into a stream that refuses to grow past 1 MiB. */
    static WrittenObjects rewrite(PdfDocument doc) throws IOException {
        // Checks the size before every single-byte write and throws once more than 1 << 20 =
        // 1048576 bytes are written, so a writer caught in a reference cycle fails the test
        // instead of filling memory.
        MemoryImageOutputStream out = new MemoryImageOutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (length() > 1 << 20)
                    throw new IOException("the writer does not stop");
                super.write(b);
            }
        };
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.writeDocument(doc.getCatalog(), true);
        // Reads the written bytes through the writer's own table instead of parsing one from the
        // file.
        return new WrittenObjects(out.toArray(), writer.getXrefTable());
    }

    @Test
    void rewrittenFileKeepsOnePageTreeAndWritesAFreedPageAsNull() throws IOException {
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, PdfParsingTest.PAGES));
        WrittenObjects objects = rewrite(doc);
        PdfObject pagesRef = objects.get(objects.trailer().get("Root")).get("Pages");
        PdfDictionary page = objects.get(((PdfArray) objects.get(pagesRef).get("Kids")).get(0));
        // the page's parent is the catalog's page tree, not a second copy of it
        assertEquals(((IndirectObject) pagesRef).getId(), ((IndirectObject) page.get("Parent")).getId());

        // a page freed after the tree was read: its kid is written as null, and the write ends
        doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, PdfParsingTest.PAGES));
        // Reading the catalog first loads the page tree with its kid reference, so freeing object
        // 3 afterwards leaves that kid pointing at a freed entry.
        doc.getCatalog();
        doc.getXrefTable().get(3, 0).setIsFree(true);
        objects = rewrite(doc);
        pagesRef = objects.get(objects.trailer().get("Root")).get("Pages");
        // The freed kid comes out as null, and the rewrite finishing under the size cap shows the
        // write ended.
        assertInstanceOf(PdfNull.class, ((PdfArray) objects.get(pagesRef).get("Kids")).get(0));
    }

    @Test
    void appendsAnUpdateWithPrev() throws IOException {
        String id = "00112233445566778899AABBCCDDEEFF";
        // Splices a fixed /ID pair into the trailer so the update can be checked to keep its first
        // part.
        byte[] original = new String(PdfParsingTest.pdf("1.5", false, PdfParsingTest.PAGES), ISO_8859_1)
                .replace("/Root 1 0 R ", "/Root 1 0 R /ID [<" + id + "> <" + id + ">] ").getBytes(ISO_8859_1);
        PdfDocument doc = PdfParsingTest.open(original);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // The original bytes come first, so offsets of the update count from the start of the
        // whole file.
        out.write(original);
        // Giving the writer the parsed xref table makes new objects continue its numbering and
        // lets the new section point back to it.
        PdfDocumentWriter writer = new PdfDocumentWriter(out, doc.getXrefTable());
        writer.addNewXrefTable();
        DocumentInformation info = new DocumentInformation();
        info.setAuthor("me");
        writer.setDocumentInformation(info);
        // Reserving a number for the info dictionary makes appendNewObjects write it in the
        // update.
        writer.getReference(info);
        writer.appendNewObjects(doc);
        byte[] file = out.toArray();

        // the appended section is a cross-reference stream that chains to the original one
        PdfStackParser parser = new PdfStackParser(doc, new ByteArrayImageInputStream(file));
        // The appended section is parsed as one indirect object at the recorded offset: a
        // cross-reference stream whose dictionary also serves as the trailer.
        parser.getScanner().seekTo(writer.getXrefOffset());
        assertTrue(parser.run());
        PdfDictionary xref = (PdfDictionary) ((IndirectObject) parser.pop()).getObject(null);
        PdfXrefSection section = PdfXrefSection.createFrom(xref, new ByteArrayImageInputStream(file), true);
        // /Prev holds the offset of the original cross-reference stream, chaining the new section
        // to it.
        assertEquals(doc.getXrefTable().getOriginalStreamOffset(), section.getMLPdfTrailer().getPrev());
        // Asking again for the same object returns the entry it already has, now carrying the
        // offset where it was written.
        XrefEntry added = writer.getReference(info);
        assertEquals(added.getOffset(), section.getMLPdfXrefTable().get(added.getID(), 0).getOffset());
        PdfDictionary written = new WrittenObjects(file, writer.getXrefTable()).get(added);
        assertEquals("me", ((PdfLiteralString) written.get("Author")).getValue());
        // /Root still refers to object 1 of the original file.
        assertEquals(1, ((IndirectObject) xref.get("Root")).getId());
        // the first part of the file identifier is permanent; only the second changes
        PdfArray ids = (PdfArray) xref.get("ID");
        assertEquals(id, PdfHexStringWriter.toPdfString(((PdfHexString) ids.get(0)).getBytes(), false));
        assertNotEquals(id, PdfHexStringWriter.toPdfString(((PdfHexString) ids.get(1)).getBytes(), false));
    }
}

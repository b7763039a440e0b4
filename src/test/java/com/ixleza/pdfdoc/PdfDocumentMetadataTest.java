/*
 * Reads and appends document information through PdfDocumentMetadata. file builds a PDF 1.5 test
 * document whose sixth object is an information dictionary, linked from the trailer or not.
 * appendAndRead copies that file to memory, lets the metadata append an update, ends the file and
 * parses it again. The tests check that standard, date, trapping and custom entries are read, and
 * that an update replaces only the fields it sets while the file's other entries remain.
 */
package com.ixleza.pdfdoc;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.PdfParsingTest;

import java.io.IOException;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

/**
 * The writer's "startxref" and "%%EOF" keywords are hidden, so after an append the test ends the
 * file itself, pointing at the cross-reference stream that the update wrote.
 */
class PdfDocumentMetadataTest {
    /**
     * withInfo decides whether the trailer's /Info points at object 6; without it the dictionary
     * is present but unreferenced.
     */
    static byte[] file(boolean withInfo) throws IOException {
        // copyOf sizes the body list to six so slot 5, written as object 6, can hold the
        // information dictionary.
        String[] bodies = Arrays.copyOf(PdfParsingTest.PAGES, 6);
        bodies[5] = "<< /Title (Old) /Author (Ann) /CreationDate (D:20200102030405+01'00') /Trapped /True /Dept (Sales) >>";
        // ISO-8859-1 maps each byte to one char and back, so the text edit leaves every other byte
        // unchanged.
        String text = new String(PdfParsingTest.pdf("1.5", false, bodies), ISO_8859_1);
        return (withInfo ? text.replace("/Root 1 0 R ", "/Root 1 0 R /Info 6 0 R ") : text).getBytes(ISO_8859_1);
    }

    static PdfDocumentMetadata appendAndRead(byte[] file, PdfDocumentMetadata metadata) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        out.write(file);
        // The update is appended after the copied original bytes.
        metadata.append(out, true);
        String text = new String(out.toArray(), ISO_8859_1);
        // The xref stream's offset is the character after the newline before its last " obj"
        // header; with ISO-8859-1 that char index equals the byte offset.
        int xref = text.lastIndexOf('\n', text.lastIndexOf(" obj\n<</Type /XRef")) + 1;
        byte[] ended = (text + "startxref\n" + xref + "\n%%EOF\n").getBytes(ISO_8859_1);
        return PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(ended));
    }

    @Test
    void readsTheInformationDictionary() throws IOException {
        PdfDocumentMetadata m = PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(file(true)));
        assertEquals("Old", m.getTitle());
        assertEquals("Ann", m.getAuthor());
        // 03:04:05 at +01'00' is 02:04:05 in UTC, so comparing millis checks that the offset was
        // applied.
        assertEquals(new DateTime(2020, 1, 2, 2, 4, 5, DateTimeZone.UTC).getMillis(), m.getCreationDate().getMillis());
        assertEquals(PdfTrapSetting.TRUE, m.getDocumentTrapping());
        assertEquals("Sales", m.getCustomField("Dept"));
    }

    @Test
    void mergesIntoTheInformationOfTheFile() throws IOException {
        PdfDocumentMetadata m = new PdfDocumentMetadata();
        m.setTitle("New");
        m.addCustomField("Ref", "7");
        PdfDocumentMetadata read = appendAndRead(file(true), m);
        assertEquals("New", read.getTitle());
        assertEquals("Ann", read.getAuthor());
        assertEquals(PdfTrapSetting.TRUE, read.getDocumentTrapping());
        assertEquals("Sales", read.getCustomField("Dept"));
        assertEquals("7", read.getCustomField("Ref"));
        // The update writes the metadata's modification date, which reads back to the millisecond.
        assertEquals(m.getModificationDate().getMillis(), read.getModificationDate().getMillis());
    }

    @Test
    void mergesIntoAFileWithoutInformation() throws IOException {
        PdfDocumentMetadata m = new PdfDocumentMetadata();
        m.setAuthor("Bo");
        // Without /Info in the trailer the update still writes information that the reader finds.
        assertEquals("Bo", appendAndRead(file(false), m).getAuthor());
    }
}

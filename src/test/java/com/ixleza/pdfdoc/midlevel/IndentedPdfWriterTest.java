/*
 * Checks that IndentedPdfWriter pads each new line with the indent level times the indent size in
 * spaces. It must also write each char as one byte and refuse to drop below level zero or take a
 * negative size. The written helper gives each case a fresh writer and returns its output as
 * ISO-8859-1 text.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The line end comes from the hidden table, so each expectation is built from what println() writes. */
class IndentedPdfWriterTest {
    interface Writing {
        void to(IndentedPdfWriter w) throws IOException;
    }

    private static String written(Writing writing) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        writing.to(new IndentedPdfWriter(out));
        return new String(out.toArray(), ISO_8859_1);
    }

    @Test
    void indentsEachNewLineByLevelAndSize() throws IOException {
        // A bare println at level zero shows the line end on its own.
        String lineEnd = written(IndentedPdfWriter::println);
        // One level at the default size gives three spaces after the line end.
        assertEquals(lineEnd + "   ", written(w -> { w.indent(); w.println(); }));
        // Two levels of size 2 give four spaces.
        assertEquals(lineEnd + "    ", written(w -> { w.setIndentSize(2); w.indent(); w.indent(); w.println(); }));
        // printlnExdent drops a level before padding the new line, giving two spaces instead of
        // four.
        assertEquals(lineEnd + "  ", written(w -> { w.setIndentSize(2); w.indent(); w.indent(); w.printlnExdent(); }));
        // After "q" the line is still open, so a line end is written and then padded.
        assertEquals("q" + lineEnd + "   ", written(w -> { w.indent(); w.print("q"); w.printNewlineIfNotPrevious(); }));
        // Right after println, no second line end is written.
        assertEquals(lineEnd + "   ", written(w -> { w.indent(); w.println(); w.printNewlineIfNotPrevious(); }));
        // println(char[]) ends its line like print(char[]) followed by println()
        assertEquals(written(w -> { w.indent(); w.print(new char[] { 'x' }); w.println(); }),
                written(w -> { w.indent(); w.println(new char[] { 'x' }); }));
    }

    @Test
    void writesEachCharAsOneByteAndRefusesNegativeLevelsAndSizes() throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        IndentedPdfWriter writer = new IndentedPdfWriter(out);
        writer.print("(\u00e9)");
        writer.print(new char[] { '\u00ff' });
        // é and ÿ are written as the single bytes 0xE9 and 0xFF.
        assertArrayEquals(new byte[] { '(', (byte) 0xE9, ')', (byte) 0xFF }, out.toArray());
        // The level is still zero here, so exdent fails.
        assertThrows(PdfException.class, writer::exdent);
        assertThrows(IllegalArgumentException.class, () -> writer.setIndentSize(-1));
    }
}

/*
 * Writes per-page output files through PageFileOutput, whose name pattern takes the page index
 * through %d, and checks that missing parent folders are created, that an existing file is refused
 * when replacing is off, and that with replacing on the shorter new text leaves nothing of the old
 * content behind.
 */
package com.ixleza.pdfdoc;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageFileOutputTest {
    /**
     * Writes ASCII text and closes the stream, so the file is complete before it is read back.
     */
    private static void write(ImageOutputStream out, String text) throws IOException {
        out.write(text.getBytes(US_ASCII));
        out.close();
    }

    @Test
    void makesOneFilePerPageIndexAndReplacesItOnlyWhenAllowed(@TempDir Path temp) throws IOException {
        Path dir = temp.resolve("split").resolve("pages");
        // the pattern carries the separator (the one between folder and name is a hidden literal)
        String pattern = File.separator + "page%d.pdf";
        // Neither split nor pages exists yet, so makeStream must create both folders; index 3
        // fills %d to give page3.pdf.
        write(new PageFileOutput(dir.toString(), pattern, false).makeStream(null, 3), "long first page");
        Path page = dir.resolve("page3.pdf");
        assertEquals("long first page", Files.readString(page, US_ASCII));

        assertThrows(PdfException.class, () -> new PageFileOutput(dir.toString(), pattern, false).makeStream(null, 3));
        // The third argument allows replacing; reading back exactly "short" shows the file was
        // truncated, not overwritten in place.
        write(new PageFileOutput(dir.toString(), pattern, true).makeStream(null, 3), "short");
        assertEquals("short", Files.readString(page, US_ASCII));
    }
}

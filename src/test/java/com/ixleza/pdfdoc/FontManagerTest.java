/*
 * Builds a FontManager over a temporary folder holding only entries that look like fonts by name
 * but fail parsing, plus a folder that does not exist, and checks that the catalogue stays empty.
 * It also checks that the directory list keeps the order given and drops the repeated folder, that
 * removing a directory and rebuilding still yields no names, and that PdfFileFilter accepts an
 * upper-case font file name that was never written to disk.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The name of a real font is decoded with a hidden charset name, so the catalogue is tested with
 * files that the parser turns away before that point.
 */
class FontManagerTest {

    @Test
    void skipsFilesThatAreNoFonts(@TempDir Path dir) throws IOException {
        // Plain text under a .ttf name, so only the content can reject it.
        Files.write(dir.resolve("notes.ttf"), "not a font, only text in a file".getBytes());
        // Three bytes, too short for a TrueType offset table.
        Files.write(dir.resolve("tiny.TTF"), new byte[] { 0, 1, 0 });
        // a TrueType 1.0 offset table whose only table is not the naming table
        Files.write(dir.resolve("noname.ttf"), new byte[] { 0, 1, 0, 0, 0, 1, 0, 16, 0, 0, 0, 0, 'h', 'e', 'a', 'd',
                0, 0, 0, 0, 0, 0, 0, 28, 0, 0, 0, 0 });
        // A directory with a font extension, so a name match alone must not produce an entry.
        Files.createDirectory(dir.resolve("folder.ttf"));
        String missing = dir.resolve("missing").toString();

        FontManager manager = new FontManager(true, dir.toString(), missing, dir.toString());
        // The folder passed twice appears once, so duplicates are dropped while the first order is
        // kept.
        assertEquals(Arrays.asList(dir.toString(), missing), manager.getDirectories());
        assertFalse(manager.getFontNames().iterator().hasNext());
        assertNull(manager.getFontPath("notes.ttf"));
        manager.removeDirectory(missing);
        List<String> names = manager.rebuildFontList();
        assertTrue(names.isEmpty());

        assertTrue(new PdfFileFilter(manager).accept(dir.toFile(), "DejaVuSans.TTF"));
    }
}

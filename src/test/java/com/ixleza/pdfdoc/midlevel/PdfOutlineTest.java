/*
 * Round-trips a PdfBookmarkTree. toMLPdfOutline exports the tree into the catalog and
 * writeDocument writes it out. The object bodies are then cut from the output and rebuilt into a
 * file by PdfParsingTest.pdf, and fromMLPdfOutline reads the opened outline back. The second test
 * skips the export and reads an outline built from hand-written bodies.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.FontStyle;
import com.ixleza.pdfdoc.PdfBookmark;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.actions.PdfGoToAction;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.actions.PdfNamedAction;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A bookmark tree exported to the outline of a catalog, written, and imported from a file of the
 * written bodies (the file's header and trailer keywords are hidden, so the file is rebuilt). The
 * brackets of a destination array are hidden too (PdfDestination.toStream), so they are put back.
 */
class PdfOutlineTest {
    @Test
    void bookmarksExportedToTheOutlineAndImportedBack() throws IOException {
        // Chapter is red, bold and open, with a go-to action for page index 1 and two children:
        // one with a named action and one with none.
        PdfBookmark chapter = new PdfBookmark("Chapter", Color.RED, EnumSet.of(FontStyle.BOLD),
                new PdfGoToAction(new PdfIndexedPageReference(1)), true);
        chapter.getChildren().add(new PdfBookmark("Next", new PdfNamedAction("NextPage")));
        chapter.getChildren().add(new PdfBookmark("Plain", null));
        // Closed is blue, italic, not open and has no action; its only child is a default
        // bookmark.
        PdfBookmark closed = new PdfBookmark("Closed", Color.BLUE, EnumSet.of(FontStyle.ITALIC), null, false);
        closed.getChildren().add(new PdfBookmark());
        PdfBookmarkTree tree = new PdfBookmarkTree();
        tree.getBookmarks().add(chapter);
        tree.getBookmarks().add(closed);

        PdfCatalog catalog = new PdfCatalog();
        // Two empty pages are added so that page index 1 exists.
        for (int i = 0; i < 2; i++)
            catalog.getPages().getKids().add(PdfObjectProxy.emptyPage(null));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // The outline is attached to the catalog before writeDocument, so it is written with the
        // rest of the document.
        catalog.setOutlines(tree.toMLPdfOutline(catalog, writer));
        writer.writeDocument(catalog, false);
        // The leading newline lets an object at the very start of the output match the
        // newline-framed header searched for below. The replacement puts brackets around a
        // destination, e.g. /D 4 0 R /XYZ null null null becomes /D [4 0 R /XYZ null null null ].
        String text = ("\n" + new String(out.toArray(), ISO_8859_1)).replaceAll("/D (\\d+ 0 R /XYZ null null null )", "/D [$1]");
        List<String> bodies = new ArrayList<>();
        // Ids are read from 1 upwards and stop at the first one not found, so object n lands at
        // index n - 1.
        for (int id = 1; text.contains("\n" + id + " 0 obj\n"); id++) {
            // The + 1 skips the matched header's leading newline: for id 1, the body starts 9
            // characters after the match.
            int start = text.indexOf("\n" + id + " 0 obj\n") + (id + " 0 obj\n").length() + 1;
            bodies.add(text.substring(start, text.indexOf("\nendobj", start)));
        }
        // pdf numbers the bodies from 1 in list order, so every reference the writer produced
        // still points at the same object.
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, bodies.toArray(new String[0])));
        PdfOutline outline = doc.getCatalog().getOutlines();
        assertEquals(4, outline.getCount()); // two top-level items and the two children of the open one
        // The closed item stores a negative count, -1 for its one hidden child.
        assertEquals(-1, outline.getLast().getCount());

        PdfBookmarkTree read = PdfBookmarkTree.fromMLPdfOutline(doc, outline);
        assertEquals(2, read.getBookmarks().size());
        PdfBookmark first = read.getBookmarks().get(0);
        assertEquals("Chapter", first.getText());
        assertEquals(Color.RED, first.getColor());
        assertEquals(EnumSet.of(FontStyle.BOLD), first.getStyle());
        assertTrue(first.getIsOpen());
        assertEquals(1, ((PdfIndexedPageReference) ((PdfGoToAction) first.getClickAction().get(0)).getTarget()).getPageIndex());
        assertEquals("NextPage", ((PdfNamedAction) first.getChildren().get(0).getClickAction().get(0)).getName());
        assertTrue(first.getChildren().get(1).getClickAction().isEmpty());
        PdfBookmark second = read.getBookmarks().get(1);
        assertEquals(EnumSet.of(FontStyle.ITALIC), second.getStyle());
        assertFalse(second.getIsOpen());
        assertEquals(1, second.getChildren().size());
    }

    @Test
    void itemDestinationAndScriptImported() throws IOException {
        // the script of an exported JavaScriptAction is written under a hidden key, so it is read from a file made here
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false,
                "<< /Type /Catalog /Pages 2 0 R /Outlines 3 0 R >>",
                "<< /Type /Pages /Kids [5 0 R] /Count 1 >>",
                "<< /First 4 0 R /Last 6 0 R /Count 2 >>",
                "<< /Title (Start) /Parent 3 0 R /Next 6 0 R /Dest [5 0 R /Fit] >>",
                "<< /Type /Page /Parent 2 0 R >>",
                "<< /Title (Script) /Parent 3 0 R /Prev 4 0 R /A << /S /JavaScript /JS (go\\(\\)) >> >>"));
        PdfBookmarkTree read = PdfBookmarkTree.fromMLPdfOutline(doc, doc.getCatalog().getOutlines());
        assertEquals(0, ((PdfIndexedPageReference) ((PdfGoToAction) read.getBookmarks().get(0).getClickAction().get(0)).getTarget()).getPageIndex());
        assertEquals("go()", ((PdfJavaScriptAction) read.getBookmarks().get(1).getClickAction().get(0)).getCode());
    }
}

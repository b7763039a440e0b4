/*
 * Tests that page destinations of each fit mode survive a write and a parse, and that destinations
 * are read in every form a file may hold them. Those forms are a name, a literal or hex string,
 * null, an array, a dictionary with /D, an entry of the catalog's /Dests dictionary, and an entry
 * of its /Names name tree. The writing test collects each written body and feeds the bodies, in
 * order, to PdfParsingTest. That helper numbers them from 1, and the reading test depends on the
 * same numbering of FILE. A last test checks how a name tree node classifies itself from which of
 * Kids, Names and Limits it holds.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.NullableValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A page destination is written as its elements only: the brackets around them come from blank
 * literals (println("")), so the written elements are read back inside brackets of the test's own.
 */
class PdfDestinationTest {
    /**
     * Object bodies of a small file, where index i becomes object i+1: 1 is the catalog, 3 the
     * only page, 4 the /Dests dictionary, 5 to 7 the name tree root and its two leaves, 8 a
     * destination dictionary that leaf 6 refers to, and 9 to 15 loose destinations read by number;
     * entry /c of object 4 names its page by the number 0 instead of a reference.
     */
    static final String[] FILE = {
        "<< /Type /Catalog /Pages 2 0 R /Dests 4 0 R /Names << /Dests 5 0 R >> >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>",
        "<< /a [3 0 R /Fit] /b << /D [3 0 R (FitH) 700] >> /c [0 /FitV 5] >>",
        "<< /Kids [6 0 R 7 0 R] >>",
        "<< /Limits [(a) (m)] /Names [(apple) [3 0 R /XYZ 1 2 3] (kiwi) 8 0 R] >>",
        "<< /Limits [(n) (z)] /Names [(pear) [3 0 R /FitB]] >>",
        "<< /D [3 0 R /FitR 1 2 3 4] >>",
        "/Chapter",
        "(Chapter)",
        "<414243>",
        "null",
        "[3 0 R 7]",
        "[3 0 R]",
        "[3 0 R /XYZ 72]",
    };

    /**
     * Builds a destination from object id, generation 0, handing over the document and the xref
     * entry along with the parsed object; a malformed destination makes this throw PdfException,
     * which the second test expects for objects 13 and 14.
     */
    static PdfDestination read(PdfDocument doc, int id) {
        return new PdfDestination(doc.getFileObject(id, 0), doc, doc.getXrefTable().get(id, 0));
    }

    /** left bottom right top zoom, as far as they are set. */
    static String coordinates(PdfDestination d) {
        // Values print through Double, so a written 4 reads back as "4.0"; an XYZ destination with
        // left 1.5 and top 4 gives "1.5 4.0", and /Fit gives an empty string after the trim.
        StringBuilder b = new StringBuilder();
        for (NullableValue<Double> v : List.of(d.getLeft(), d.getBottom(), d.getRight(), d.getTop(), d.getZoom()))
            if (v.get() != null)
                b.append(v.get()).append(' ');
        return b.toString().trim();
    }

    @Test
    void pageDestinationOfEachFitWrittenAndReadBack() throws IOException {
        // One page proxy is shared by all destinations, so the writer gives it a single object,
        // numbered after the destinations because it is only reached through them.
        PdfObjectProxy page = PdfObjectProxy.emptyPage(null);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        for (FitType fit : FitType.values()) {
            PdfDestination d = new PdfDestination();
            d.setPage(page);
            d.setFitMode(fit);
            d.setLeft(new NullableValue<>(1.5));
            d.setBottom(new NullableValue<>(2.0));
            d.setRight(new NullableValue<>(3.0));
            d.setTop(new NullableValue<>(4.0));
            // getReference reserves object numbers 1 upward in loop order without writing;
            // writePendingReferences then writes the queued destinations and the page they point
            // to.
            writer.getReference(d);
        }
        writer.writePendingReferences();
        String text = new String(out.toArray(), ISO_8859_1);
        List<String> bodies = new ArrayList<>();
        // Cuts each body out between "N 0 obj\n" and "\nendobj" and collapses whitespace;
        // destination bodies get brackets of their own, while the last body, the page, is kept as
        // written.
        for (int id = 1; id <= FitType.values().length + 1; id++) {
            int start = text.indexOf(id + " 0 obj\n") + (id + " 0 obj\n").length();
            String body = text.substring(start, text.indexOf("\nendobj", start)).trim().replaceAll("\\s+", " ");
            bodies.add(id <= FitType.values().length ? "[" + body + "]" : body);
        }
        int pageId = FitType.values().length + 1;
        // Every destination had all four sides set, but each fit writes only its own operands; XYZ
        // writes left, top and null for the zoom it never got, and whole numbers print without
        // ".0".
        String[] expected = { "/XYZ 1.5 4 null", "/Fit", "/FitH 4", "/FitV 1.5", "/FitR 1.5 2 3 4", "/FitB", "/FitBH 4", "/FitBV 1.5" };
        // What coordinates() returns after parsing: the null zoom of XYZ stays unset, and the /Fit
        // and /FitB entries carry no numbers at all.
        String[] read = { "1.5 4.0", "", "4.0", "1.5", "1.5 2.0 3.0 4.0", "", "4.0", "1.5" };
        // The bodies become objects 1 to 9 of a new file in the same order, so the numbers the
        // writer chose still match their references.
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, bodies.toArray(new String[0])));
        for (FitType fit : FitType.values()) {
            assertEquals("[" + pageId + " 0 R " + expected[fit.ordinal()] + "]", bodies.get(fit.ordinal()));
            PdfDestination d = read(doc, fit.ordinal() + 1);
            assertEquals(fit, d.getFitMode());
            // Every destination resolves to object 9, the page written last.
            assertEquals(pageId, d.getPage().getXrefEntry().getID());
            assertEquals(read[fit.ordinal()], coordinates(d));
        }
        assertTrue(bodies.get(pageId - 1).contains("/Type /Page"));
    }

    @Test
    void destinationKindsAndLookUpByName() throws IOException {
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, FILE));
        assertEquals("Chapter", read(doc, 9).getDestName());
        assertEquals("Chapter", read(doc, 10).getDestName());
        assertEquals("ABC", new String(read(doc, 11).getDestBytes(), ISO_8859_1)); // a hex string
        // The literal null object is read as a null destination rather than rejected.
        assertTrue(read(doc, 12).isNullDestination());

        PdfCatalog catalog = doc.getCatalog();
        PdfDestination fit = catalog.getDests().lookUp("a");
        assertEquals(FitType.FIT, fit.getFitMode());
        // The page is the document's cached proxy for object 3, the same instance, not a fresh
        // copy.
        assertSame(doc.getProxyCache().getProxy(doc.getXrefTable().get(3, 0)), fit.getPage());
        // Object 4's /b is a dictionary whose /D holds the array, and its fit type is the string
        // (FitH), still read as FIT_H with 700 as top.
        PdfDestination fitH = catalog.getDests().lookUp("b"); // a string fit type, inside << /D >>
        assertEquals(FitType.FIT_H, fitH.getFitMode());
        assertEquals(700.0, fitH.getTop().get());
        // A key missing from /Dests gives null, not an exception.
        assertNull(catalog.getDests().lookUp("zebra"));
        // Object 13 has a number where the fit type belongs and object 14 has no fit type; both
        // fail.
        assertThrows(PdfException.class, () -> read(doc, 13));
        assertThrows(PdfException.class, () -> read(doc, 14));
        // /XYZ with only a left operand leaves top and zoom unset, so only 72.0 prints.
        assertEquals("72.0", coordinates(read(doc, 15)));

        // the name tree: a leaf of each kid, a value behind a reference, names out of the limits or missing
        DestinationNameTree tree = catalog.getNames().getDests();
        // "apple" lies in the a–m limits of leaf 6; its XYZ operands set left 1, top 2 and zoom 3,
        // printed in left-top-zoom order.
        assertEquals("1.0 2.0 3.0", coordinates(tree.lookUp("apple")));
        // "kiwi" is stored as a reference to object 8, which is followed to the dictionary holding
        // /FitR.
        assertEquals(FitType.FIT_R, tree.lookUp("kiwi").getFitMode());
        assertEquals(FitType.FIT_B, tree.lookUp("pear").getFitMode());
        // "banana" is within leaf 6's limits but not among its names, and "0" sorts before every
        // limit; both give null.
        assertNull(tree.lookUp("banana"));
        assertNull(tree.lookUp("0"));

        // a page given by number is found among the catalog's pages when the catalog is written
        // (the destinations read as extra entries refer to objects of the file and are not written)
        PdfDestination byNumber = catalog.getDests().lookUp("c");
        // The page is given as the number 0, so no page is set yet, while the operand 5 has
        // already become left.
        assertNull(byNumber.getPage());
        assertEquals(5.0, byNumber.getLeft().get());
        // With both destination sources cleared, the write covers only the catalog and its page
        // tree.
        catalog.setDests(null);
        catalog.setNames(null);
        new PdfDocumentWriter(new MemoryImageOutputStream()).writeDocument(catalog, false);
        // Page number 0 is resolved to the first kid of the catalog's page tree during the write,
        // and the same proxy is stored.
        assertSame(catalog.getPages().getKids().get(0), byNumber.getPage());
        // The catalog keeps no pending work after the write.
        assertTrue(catalog.getToDo().isEmpty());
    }

    @Test
    void nameTreeNodeKinds() {
        // An array serves as Kids, Names and Limits alike, since only which entries are present
        // decides the node kind.
        PdfNameTreeNode node = new PdfNameTreeNode(new PdfDictionary());
        PdfArray items = new PdfArray();
        node.setKids(items);
        // Kids without Limits make a root.
        assertTrue(node.getIsRootNode());
        node.setLimits(items);
        // Kids with Limits make an intermediate node.
        assertTrue(node.getIsIntermediateNode());
        assertFalse(node.getIsRootNode() || node.getIsLeafNode());
        node.setKids(null);
        node.setNames(items);
        // Names with Limits and without Kids make a leaf.
        assertTrue(node.getIsLeafNode());
        // A node can only wrap a dictionary.
        assertThrows(PdfException.class, () -> new PdfNameTreeNode(items));
    }
}

/*
 * Round-trips actions and preferences through the writer and parser. readBack writes an object
 * with the shared written helper and rebuilds it as the given class from object 1 of the result.
 * Another test calls the form and script actions' own writers and checks the tail of the output. A
 * third runs a PageResolveTask through writeDocument, which either moves a GoTo destination to a
 * copied page or drops the action.
 */
package com.ixleza.pdfdoc.midlevel;

import static com.ixleza.pdfdoc.midlevel.AnnotationAndFieldTest.name;
import static com.ixleza.pdfdoc.midlevel.AnnotationAndFieldTest.number;
import static com.ixleza.pdfdoc.midlevel.AnnotationAndFieldTest.written;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * Actions and preferences written through PdfDocumentWriter and read back from a file of the
 * written bodies. The keys that JavaScriptAction, SubmitFormAction and ResetFormAction compare
 * with come from hidden tables, so their own writers are reached here with the key those tables
 * hold ("").
 */
class PdfActionTest {
    static <T> T readBack(CryptFilterDict obj, Class<T> type) throws IOException {
        PdfDocument doc = written(obj);
        // The typed object is built straight from object 1's dictionary and its xref entry, not
        // through getObject.
        return CryptFilterDict.fromFilePdfDict(doc, (PdfDictionary) doc.getFileObject(1, 0), type, doc.getXrefTable().get(1, 0));
    }

    @Test
    void actionsWrittenAndReadBack() throws IOException {
        NamedAction next = new NamedAction();
        next.setN("NextPage");
        ActionHolder holder = new ActionHolder();
        holder.setA(next);
        PdfDictionary dict = (PdfDictionary) ((PdfDictionary) written(holder).getFileObject(1, 0)).get("A");
        // The action's S entry names its type, and N holds the named action.
        assertEquals("Named", name(dict, "S"));
        assertEquals("NextPage", name(dict, "N"));
        assertEquals("NextPage", ((NamedAction) readBack(holder, ActionHolder.class).getA()).getN());

        GoToAction goTo = new GoToAction();
        goTo.setD(new PdfDestination());
        goTo.getD().setDestName("Chapter");
        assertEquals("Chapter", readBack(goTo, GoToAction.class).getD().getDestName());
        goTo.getD().setDestName(null);
        // With the name cleared, the byte form of the destination is written and read back
        // instead.
        goTo.getD().setDestBytes(new byte[] { 'A', 'B' });
        assertArrayEquals(new byte[] { 'A', 'B' }, readBack(goTo, GoToAction.class).getD().getDestBytes());

        SubmitFormAction submit = new SubmitFormAction();
        submit.setF(new FileSpecification());
        submit.getF().setFS("URL");
        submit.getF().setF("http://example.com/form");
        submit.setFlags(EnumSet.of(FormActionFlag.INCLUDE_NO_VALUE_FIELDS, FormActionFlag.EMBED_FORM));
        dict = (PdfDictionary) written(submit).getFileObject(1, 0);
        // INCLUDE_NO_VALUE_FIELDS is the value 2 and EMBED_FORM is 8192, so Flags is 8194.
        assertEquals(2 | 1 << 13, number(dict, "Flags"));
        SubmitFormAction submitted = readBack(submit, SubmitFormAction.class);
        // The action type comes from the class itself; the test never sets it.
        assertEquals(ActionType.SUBMIT_FORM, submitted.getS());
        assertEquals("URL", submitted.getF().getFS());
        assertEquals("http://example.com/form", submitted.getF().getF());
        assertEquals(submit.getFlags(), submitted.getFlags());

        ResetFormAction reset = new ResetFormAction();
        reset.setFlags(EnumSet.of(FormActionFlag.INCLUDE_EXCLUDE));
        assertEquals(reset.getFlags(), readBack(reset, ResetFormAction.class).getFlags());

        // the script is written by the action's own writer only (see below); it is read from a file
        assertEquals("JavaScript", name((PdfDictionary) written(new JavaScriptAction("go()")).getFileObject(1, 0), "S"));
        // The script is a literal string with escaped parentheses, which the parser reads back
        // unescaped.
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, "<< /A << /S /JavaScript /JS (app.alert\\(1\\)) >> >>"));
        ActionHolder read = (ActionHolder) doc.getObject(1, 0, ActionHolder.class);
        assertEquals("app.alert(1)", ((JavaScriptAction) read.getA()).getJS());
    }

    @Test
    void ownWritersBehindHiddenKeys() throws IOException {
        // the fields array is written with a copy of the context, flag 2 cleared; the caller's stays
        for (boolean submit : new boolean[] { false, true }) {
            // The array holds a string and a dictionary. The string is written inline and the
            // dictionary as a reference, and a fresh writer gives that reference id 1.
            com.ixleza.pdfdoc.internals.PdfArray fields = new com.ixleza.pdfdoc.internals.PdfArray();
            fields.add("name");
            fields.add(new CryptFilterDict());
            PdfAction action = submit ? new SubmitFormAction() : new ResetFormAction();
            if (submit)
                ((SubmitFormAction) action).setFields(fields);
            else
                ((ResetFormAction) action).setFields(fields);
            PdfPropertyContext context = new PdfPropertyContext();
            context.setFlags(2);
            MemoryImageOutputStream out = new MemoryImageOutputStream();
            // The action's own writer returns true once it has written the value.
            assertTrue(action.writeCustomProperty("", fields, context, new HashMap<>(), null, new PdfDocumentWriter(out)));
            assertEquals(2, context.getFlags());
            assertTrue(new String(out.toArray(), ISO_8859_1).endsWith("[(name) 1 0 R ] "));
        }

        JavaScriptAction script = new JavaScriptAction("go;");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // With only a script string set, the script is written as a literal string.
        assertTrue(script.writeCustomProperty("", null, new PdfPropertyContext(), new HashMap<>(), null, writer));
        assertTrue(new String(out.toArray(), ISO_8859_1).endsWith(" (go;) "));
        PdfObjectBase stream = new PdfObjectBase(new ByteArrayImageInputStream("go;".getBytes(ISO_8859_1)));
        script.setJSStream(stream);
        // The same writer is reused, so only the tail of its output shows the second write: the
        // stream as an indirect reference.
        assertTrue(script.writeCustomProperty("", null, new PdfPropertyContext(), new HashMap<>(), null, writer));
        assertTrue(new String(out.toArray(), ISO_8859_1).endsWith(" " + writer.getReference(stream).getID() + " 0 R "));
        // An action with neither a script nor a stream cannot be written and fails with
        // PdfException.
        assertThrows(PdfException.class, () -> new JavaScriptAction().writeCustomProperty("", null, new PdfPropertyContext(),
                new HashMap<>(), null, writer));
    }

    @Test
    void pageResolveTaskPointsTheGoToAtTheCopiedPage() throws IOException {
        PdfDocument source = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, PdfParsingTest.PAGES));
        // The original proxy comes from the source document's cache. The copy points at the same
        // xref entry and is the only one put into the catalog's page tree.
        PdfObjectProxy original = source.getProxyCache().getProxy(source.getXrefTable().get(3, 0));
        PdfObjectProxy copy = new PdfObjectProxy(source, source.getXrefTable().get(3, 0), original);
        PdfCatalog catalog = new PdfCatalog();
        catalog.getPages().getKids().add(copy);
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream());
        ActionHolder[] holders = new ActionHolder[2];
        for (int i = 0; i < 2; i++) {
            GoToAction goTo = new GoToAction();
            goTo.setD(new PdfDestination());
            // The first action points at the original page, and the second at an empty page that
            // appears nowhere in the catalog.
            goTo.getD().setPage(i == 0 ? original : PdfObjectProxy.emptyPage(null));
            holders[i] = new ActionHolder();
            holders[i].setA(goTo);
            holders[i].setDelayWriting(true);
            // A reference is taken up front while writing is delayed; the checks at the end show
            // the holder written all the same.
            writer.getReference(holders[i]);
            // Each task is tied to its holder and runs during writeDocument.
            writer.getCloneServices().registerDeferredTask(new DeferredTask<>(new PageResolveTask(holders[i]), holders[i]));
        }
        writer.writeDocument(catalog, false);
        // The destination now names the copy, found through the original it was made from.
        assertSame(copy, ((GoToAction) holders[0].getA()).getD().getPage());
        assertNull(holders[1].getA()); // its page is not in the catalog
        for (ActionHolder holder : holders) {
            // After the tasks have run, delayed writing is switched off and each holder has been
            // written.
            assertFalse(holder.getDelayWriting());
            assertFalse(writer.getReference(holder).isUnwritten());
        }
    }

    @Test
    void viewerAndBaseUriPreferencesWrittenAndReadBack() throws IOException {
        ViewerPreferences prefs = new ViewerPreferences();
        prefs.setNonFullScreenPageMode(NonFullScreenPageMode.USE_OUTLINES);
        prefs.setDirection(MLReadingOrder.R2L);
        prefs.setPrintArea(MLViewBox.MEDIA_BOX);
        prefs.setPrintScaling("None");
        prefs.setDuplex(MLDuplexMode.DUPLEX_FLIP_LONG_EDGE);
        prefs.setPrintPageRange(new int[] { 1, 3 });
        prefs.setNumCopies(2);
        PdfDictionary dict = (PdfDictionary) written(prefs).getFileObject(1, 0);
        // PrintScaling and NonFullScreenPageMode are written as names.
        assertEquals("None", name(dict, "PrintScaling"));
        assertEquals("UseOutlines", name(dict, "NonFullScreenPageMode"));
        ViewerPreferences read = readBack(prefs, ViewerPreferences.class);
        assertEquals(NonFullScreenPageMode.USE_OUTLINES, read.getNonFullScreenPageMode());
        assertEquals(MLReadingOrder.R2L, read.getDirection());
        assertEquals(MLViewBox.MEDIA_BOX, read.getPrintArea());
        // ViewArea was never set and reads back as CROP_BOX.
        assertEquals(MLViewBox.CROP_BOX, read.getViewArea());
        assertEquals("None", read.getPrintScaling());
        assertEquals(MLDuplexMode.DUPLEX_FLIP_LONG_EDGE, read.getDuplex());
        assertArrayEquals(new int[] { 1, 3 }, read.getPrintPageRange());
        assertEquals(2, read.getNumCopies());

        BaseUriPreferences uri = new BaseUriPreferences();
        uri.setBase(URI.create("http://example.com/docs/"));
        // The base URI comes back equal to the one that was set.
        assertEquals(uri.getBase(), readBack(uri, BaseUriPreferences.class).getBase());
    }
}

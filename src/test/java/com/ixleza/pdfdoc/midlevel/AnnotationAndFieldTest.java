/*
 * Round-trips annotations, form fields, a sound object and a font through the document writer and
 * the parser. Each test checks both the raw entries of the reparsed dictionary and the typed
 * object read from it. The name and number helpers pull one entry out of a parsed dictionary. Flag
 * sets are expected as OR-ed bit values, and parent chains as dotted field names. One test builds
 * its file by hand instead, and another drives a text field's own property writer directly.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

/**
 * Objects are written through PdfDocumentWriter and read back from a file made of the written
 * object bodies. Entries whose keys come from hidden tables (a text field's V, a shape's IC and
 * RD, a font's Encoding) do not take their custom paths and are not checked here.
 */
class AnnotationAndFieldTest {
    /**
     * Writes the object and what it refers to (objects 1, 2, ...) and opens their bodies as a file,
     * without their boolean entries: the parser's words for true and false are hidden strings.
     */
    static PdfDocument written(CryptFilterDict obj) throws IOException {
        // Everything the writer emits stays in memory, so the object bodies can be cut out of the
        // text afterwards.
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeObjectEarly(obj);
        String text = new String(out.toArray(), ISO_8859_1);
        List<String> bodies = new ArrayList<>();
        // Ids are probed from 1 upward, and the loop stops at the first id with no object header,
        // so the ids must run without gaps. The first object may sit at the very start of the
        // output, with no line end before it.
        for (int id = 1; text.contains("\n" + id + " 0 obj\n") || text.startsWith(id + " 0 obj\n"); id++) {
            // The body starts right after the header line and runs up to the line end before
            // "endobj".
            int start = text.indexOf(id + " 0 obj\n") + (id + " 0 obj\n").length();
            bodies.add(text.substring(start, text.indexOf("\nendobj", start)).replaceAll("/\\w+ (true|false) ", ""));
        }
        // Bodies are passed in id order, so the written object is read back as object 1 and its
        // references still point at the right bodies.
        return PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, bodies.toArray(new String[0])));
    }

    /**
     * Reads a name entry as its text. A missing key leaves null to dereference and fails with
     * NullPointerException, and any other entry type fails the cast.
     */
    static String name(PdfDictionary dict, String key) {
        return ((PdfDictionaryEntry) dict.get(key)).getValue();
    }

    /**
     * Reads a numeric entry as an int.
     */
    static int number(PdfDictionary dict, String key) {
        return ((PdfNumber) dict.get(key)).getIValue();
    }

    @Test
    void textAnnotationRoundTrip() throws IOException {
        TextAnnotation note = new TextAnnotation("Call me", "Ann");
        note.setRect(new Rectangle2D.Float(10, 20, 30, 40));
        note.getF().add(AnnotationFlag.PRINT);
        note.getF().add(AnnotationFlag.NO_ROTATE);
        PdfDocument doc = written(note);
        PdfDictionary dict = (PdfDictionary) doc.getFileObject(1, 0);
        assertEquals("Text", name(dict, "Subtype"));
        // PRINT is the bit value 4 and NO_ROTATE is 16, so the flag set is written as the single
        // number 20.
        assertEquals(4 | 16, number(dict, "F"));

        // The typed read goes through the class given, so the flags come back as an EnumSet rather
        // than a number.
        TextAnnotation read = (TextAnnotation) doc.getObject(1, 0, TextAnnotation.class);
        assertEquals("Call me", read.getContents());
        assertEquals("Ann", read.getT());
        assertEquals(new Rectangle2D.Float(10, 20, 30, 40), read.getRect());
        assertEquals(EnumSet.of(AnnotationFlag.PRINT, AnnotationFlag.NO_ROTATE), read.getF());
    }

    @Test
    void textFieldFlagsAndQuaddingAreNumbers() throws IOException {
        PdfTextField field = new PdfTextField();
        field.setT("amount");
        field.setFT(FieldType.TEXT);
        field.setQ(Justification.RIGHT_JUSTIFIED);
        field.setMaxLen(8);
        field.setFf(EnumSet.of(FieldFlag.REQUIRED, FieldFlag.MULTILINE, FieldFlag.COMB));
        PdfDocument doc = written(field);
        PdfDictionary dict = (PdfDictionary) doc.getFileObject(1, 0);
        // Only field entries were set, yet the field is written with the Widget subtype.
        assertEquals("Widget", name(dict, "Subtype"));
        assertEquals("Tx", name(dict, "FT"));
        assertNull(dict.get("H")); // I, the default
        // The three flags together must produce 2 + 4096 + 16777216 = 16781314.
        assertEquals(2 | 1 << 12 | 1 << 24, number(dict, "Ff")); // bits 2, 13 and 25 of ISO 32000-1
        // RIGHT_JUSTIFIED is written as 2.
        assertEquals(2, number(dict, "Q"));

        PdfTextField read = (PdfTextField) doc.getObject(1, 0, PdfTextField.class);
        assertEquals("amount", read.getT());
        assertEquals(FieldType.TEXT, read.getFT());
        assertEquals(Justification.RIGHT_JUSTIFIED, read.getQ());
        assertEquals(8, read.getMaxLen());
        assertEquals(EnumSet.of(FieldFlag.REQUIRED, FieldFlag.MULTILINE, FieldFlag.COMB), read.getFf());
    }

    @Test
    void fullFieldNameJoinsTheParentsNames() {
        PdfFormParent top = new PdfFormParent();
        top.setT("form");
        PdfFormParent middle = new PdfFormParent();
        middle.setT("address");
        middle.setParent(top);
        FormField field = new FormField();
        field.setT("street");
        field.setParent(middle);
        assertEquals("form.address.street", field.getFieldFullName());
    }

    @Test
    void fieldParentsAndAnnotationSubtypesReadFromAFile() throws IOException {
        // Objects are numbered from 1 in argument order. Object 3 is a field under 2, which sits
        // under 1. Object 8 is a page listing the annotations 4, 5, 6, 7 and then 3.
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false, "<< /T (person) >>", "<< /T (address) /Parent 1 0 R >>",
                "<< /Subtype /Widget /FT /Tx /T (city) /Parent 2 0 R >>", "<< /Subtype /Text >>", "<< /Subtype /Stamp >>",
                "<< /Subtype /Circle >>", "<< /Subtype /Sound >>", "<< /Type /Page /Annots [4 0 R 5 0 R 6 0 R 7 0 R 3 0 R] >>"));
        assertEquals("person.address.city", ((FormField) doc.getObject(3, 0, FormField.class)).getFieldFullName());
        List<AnnotationSubType> subtypes = new ArrayList<>();
        // The subtypes must come back in the order of the Annots array, not in object order, so
        // the widget at object 3 comes last.
        for (PdfAnnotationBase annot : ((MidLevelPdfPage) doc.getObject(8, 0, MidLevelPdfPage.class)).getAnnots())
            subtypes.add(annot.getSubtype());
        assertEquals(List.of(AnnotationSubType.TEXT, AnnotationSubType.STAMP, AnnotationSubType.CIRCLE, AnnotationSubType.SOUND,
                AnnotationSubType.WIDGET), subtypes);
        // Object 6 carries only the Circle subtype, and that alone makes it read as drawn as an
        // ellipse.
        assertTrue(((ShapeAnnotation) doc.getObject(6, 0, ShapeAnnotation.class)).getDrawAsEllipse());
    }

    @Test
    void textFieldWritesItsStoredStreamAsAReference() throws IOException {
        PdfTextField field = new PdfTextField();
        PdfObjectBase stream = new PdfObjectBase(new ByteArrayImageInputStream("abc".getBytes(ISO_8859_1)));
        field.setVStream(stream);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        PdfPropertyContext context = new PdfPropertyContext();
        context.setFlags(1);
        // the hidden table gives V the key ""
        assertTrue(field.writeCustomProperty("", field.getV(), context, new HashMap<>(), null, writer));
        // The stream is written as an indirect reference, and asking the writer afterwards gives
        // the same id that went into the output.
        assertTrue(new String(out.toArray(), ISO_8859_1).endsWith(" " + writer.getReference(stream).getID() + " 0 R "));
    }

    @Test
    void shapeAndSoundAnnotations() throws IOException {
        ShapeAnnotation circle = new ShapeAnnotation(new Rectangle2D.Float(0, 0, 50, 50));
        circle.setDrawAsEllipse(true);
        BorderEffect effect = new BorderEffect();
        // An entry with no property of its own rides in the extra entries and must survive the
        // round trip.
        effect.getExtraEntries().put("I", 2);
        circle.setBE(effect);
        PdfDocument doc = written(circle);
        PdfDictionary dict = (PdfDictionary) doc.getFileObject(1, 0);
        assertEquals("Circle", name(dict, "Subtype"));
        assertNull(dict.get("RD")); // only the class's own writer writes it
        assertEquals(2, ((ShapeAnnotation) doc.getObject(1, 0, ShapeAnnotation.class)).getBE().getExtraEntries().get("I"));

        SoundObject sound = new SoundObject();
        sound.setR(8000);
        sound.setC(2);
        sound.setE(MLSoundEncodingFormat.MU_LAW);
        sound.setStream(new ByteArrayImageInputStream(new byte[] { 1, 2, 3 }));
        SoundAnnotation speaker = new SoundAnnotation();
        speaker.setSound(sound);
        doc = written(speaker);
        assertEquals("Sound", name((PdfDictionary) doc.getFileObject(1, 0), "Subtype"));
        SoundObject read = ((SoundAnnotation) doc.getObject(1, 0, SoundAnnotation.class)).getSound();
        assertEquals(8000, read.getR());
        assertEquals(2, read.getC());
        // B was never set, yet the sound reads back with 8.
        assertEquals(8, read.getB());
        assertEquals(MLSoundEncodingFormat.MU_LAW, read.getE());
        // The decodable stream hands back the three stored bytes unchanged.
        ImageInputStream data = read.buildDecodableStream().toImageInputStream();
        byte[] bytes = new byte[3];
        data.readFully(bytes);
        assertArrayEquals(new byte[] { 1, 2, 3 }, bytes);
    }

    /**
     * A minimal concrete font, with a TrueType subtype and a fixed font name, is enough for the
     * writer to emit a font dictionary.
     */
    static class SimpleFont extends PdfFont {
        SimpleFont() {
            super(FontSubtype.TRUE_TYPE);
        }

        @Override
        public String getUsefulFontName() {
            return "F";
        }
    }

    @Test
    void fontTypeSubtypeAndEncodingValues() throws IOException {
        PdfFont font = new SimpleFont();
        // The Type and Subtype entries are written even though nothing else on the font was set.
        PdfDictionary dict = (PdfDictionary) written(font).getFileObject(1, 0);
        assertEquals("Font", name(dict, "Type"));
        assertEquals("TrueType", name(dict, "Subtype"));
        // A name object is taken as an encoding and read back as its plain text.
        font.setEncoding(PdfName.fromString("MacRomanEncoding"));
        assertEquals("MacRomanEncoding", font.getEncoding());
        // A number is refused as an encoding with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> font.setEncoding(5));
    }
}

/*
 * Turns DrawingTemplate resources into MLPdfForm objects, writes them and reads the dictionaries
 * back. The first test follows one template through the global and local template managers. It
 * checks the form's box, matrix, resources, empty stream, and transparency group with an ICC
 * colour space built from a 128-byte profile. The second test checks that calibrated RGB and gray
 * group spaces become arrays with a white point.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateColorSpace;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.MLPdfForm;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionaryEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;

import java.io.IOException;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class PdfLocalTemplateManagerTest {
    private static String name(Object entry) {
        return ((PdfDictionaryEntry) entry).getValue();
    }

    @Test
    void templateBecomesAFormXObject() throws IOException {
        GlobalResources globals = new GlobalResources();
        byte[] profile = new byte[128];
        // Bytes 16..19 of an ICC header hold the data colour space, here "RGB ", and this field
        // gives the N of 3 checked below.
        System.arraycopy("RGB ".getBytes(ISO_8859_1), 0, profile, 16, 4);
        // Bounds are left, bottom, width and height, so 10, 20, 100, 50 become the BBox 10 20 110
        // 70.
        DrawingTemplate template = new DrawingTemplate(new PdfBounds(10, 20, 100, 50));
        // Index 4 is the x translation, giving the Matrix 1 0 0 1 5 0.
        template.getTransformationMatrix().getMatrix()[4] = 5;
        // The transparency kind is what gives the form a Group; the knockout flag then appears as
        // /K true.
        template.getKind().add(TemplateKind.TRANSPARENCY);
        template.setTransparencyIsKnockout(true);
        template.setColorSpace(TemplateColorSpace.ICC);
        // The name returned for the profile is what the template refers to.
        template.setICCResourceName(globals.getColorSpaces().addFromBytes(profile));
        globals.getTemplates().add("box", template);
        // "plain" has no transparency kind, so its form gets no group.
        globals.getTemplates().add("plain", new DrawingTemplate(new PdfBounds(0, 0, 1, 1)));

        LocalResources local = new LocalResources(new HashMap<Object, String>(), null);
        MLPdfForm form = local.getTemplates().getResources()
            .get(local.getTemplates().localResourceNameForGlobalResource("box", globals)).getForm();
        // The local manager hands out the same form object that the global template's holder
        // keeps, so the form is built once and shared.
        assertSame(form, globals.getTemplates().get("box").getFormHolder().getForm());
        // pdfFormFromResource builds a form directly from a global resource, with no page
        // involved.
        assertNull(PdfLocalTemplateManager.pdfFormFromResource(globals, globals.getTemplates().get("plain")).getGroup());

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.writeObjectEarly(form);
        WrittenObjects objects = new WrittenObjects(out.toArray(), writer.getXrefTable());
        // Objects are looked up by object number at generation 0.
        PdfDictionary written = objects.get(new IndirectObject(writer.getReference(form).getID(), 0));
        assertEquals("Form", name(written.get("Subtype")));
        assertArrayEquals(new double[] { 10, 20, 110, 70 }, PdfObjectWriter.doubleArrayFromArrayOfPdfNumber(written.get("BBox")));
        assertArrayEquals(new double[] { 1, 0, 0, 1, 5, 0 }, PdfObjectWriter.doubleArrayFromArrayOfPdfNumber(written.get("Matrix")));
        PdfArray procSet = (PdfArray) ((PdfDictionary) written.get("Resources")).get("ProcSet");
        // ImageI is the last name in the procedure set.
        assertEquals("ImageI", name(procSet.get(procSet.length() - 1)));
        // Nothing was drawn into the template, so its stream is empty.
        assertEquals(0, ((PdfNumber) written.get("Length")).getIValue());

        PdfDictionary group = (PdfDictionary) written.get("Group");
        assertEquals("Transparency", name(group.get("S")));
        // The knockout flag is checked in the raw output bytes, not in the parsed group.
        assertTrue(new String(out.toArray(), ISO_8859_1).contains("/K true "));
        PdfArray cs = (PdfArray) group.get("CS");
        assertEquals("ICCBased", name(cs.get(0)));
        // The array's second element refers to the profile stream, which is read back as an object
        // of its own.
        PdfDictionary iccStream = objects.get(cs.get(1));
        assertEquals(3, ((PdfNumber) iccStream.get("N")).getIValue());
        // The length is the full 128 profile bytes.
        assertEquals(128, ((PdfNumber) iccStream.get("Length")).getIValue());
    }

    @Test
    void calibratedGroupColourSpacesAreArraysWithAWhitePoint() throws IOException {
        GlobalResources globals = new GlobalResources();
        // RGB and GRAY run in turn in one GlobalResources, each with its own template, writer and
        // output.
        for (TemplateColorSpace space : new TemplateColorSpace[] { TemplateColorSpace.RGB, TemplateColorSpace.GRAY }) {
            DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 1, 1));
            template.getKind().add(TemplateKind.TRANSPARENCY);
            template.setColorSpace(space);
            // Each template is added under its enum name, so the lookup on the next line finds it.
            globals.getTemplates().add(space.name(), template);
            MLPdfForm form = PdfLocalTemplateManager.pdfFormFromResource(globals, globals.getTemplates().get(space.name()));
            MemoryImageOutputStream out = new MemoryImageOutputStream();
            PdfDocumentWriter writer = new PdfDocumentWriter(out);
            writer.writeObjectEarly(form);
            PdfDictionary group = (PdfDictionary) new WrittenObjects(out.toArray(), writer.getXrefTable())
                .get(new IndirectObject(writer.getReference(form).getID(), 0)).get("Group");
            PdfArray cs = (PdfArray) group.get("CS");
            assertEquals(space == TemplateColorSpace.RGB ? "CalRGB" : "CalGray", name(cs.get(0)));
            // In both cases the dictionary after the space name carries a three-number WhitePoint.
            assertEquals(3, ((PdfArray) ((PdfDictionary) cs.get(1)).get("WhitePoint")).length());
        }
    }
}

/*
 * Exercises generated annotations end to end. One test saves a page holding a caret, a free text
 * box and a check box widget and reads the written dictionaries back. Others check the default
 * radio appearances, BorderStyle validation and repair plus its round trip through the midlevel
 * border style, inset areas surviving projection and import for caret and free text annotations,
 * and the point order of a three-point callout line. The helpers name and numbers unwrap a name
 * entry or a number array from a dictionary that was read back.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionaryEntry;
import com.ixleza.pdfdoc.midlevel.PdfFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfLiteralString;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The saved document is read back object by object through its xref table (its header and
 * trailer keyword are hidden strings). The text box's default font name is hidden too, so it is
 * saved without a text appearance (/DA); the check box's state and template names are all hidden
 * (empty), so its appearance dictionary is read by position, not by name.
 */
class GeneratedAnnotationsTest {
    private static String name(PdfDictionary dict, String key) {
        // An absent key makes get return null, so getValue throws and the test fails instead of
        // comparing null.
        return ((PdfDictionaryEntry) dict.get(key)).getValue();
    }

    private static double[] numbers(PdfDictionary dict, String key) {
        PdfArray array = (PdfArray) dict.get(key);
        // Every element is cast to PdfNumber, so an array of mixed types fails with
        // ClassCastException.
        double[] values = new double[array.length()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((PdfNumber) array.get(i)).getValue();
        return values;
    }

    @Test
    void annotationsAreSavedWithTheirPage() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(10, 10, 20, 20));
        caret.setSymbol(CaretSymbol.PARAGRAPH);
        // Rect runs 10..30 both ways and the inset 12..27 by 11..27, so /RD gives left 2, top 30 -
        // 27 = 3, right 3, bottom 1.
        caret.setInsetArea(new PdfBounds(12, 11, 15, 16));
        TextBoxAnnotation text = new TextBoxAnnotation(new PdfBounds(50, 50, 100, 40), "Note");
        // No default appearance is set, so no /DA entry is written.
        text.setDefaultTextAppearance(null);
        // CENTER is expected as Q 1.
        text.setTextAlignment(AnnotationTextAlignment.CENTER);
        // BorderEffect(1) is expected as a BE dictionary whose S is C.
        text.setEffect(new BorderEffect(1));
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(doc.getResources(), new PdfBounds(200, 200, 12, 12), "agree", "I agree", "ok");
        box.getBorderStyle().setWidth(2);
        box.getBorderStyle().setStyleKind(BorderStyleKind.DASHED);
        box.getBorderStyle().setDashPattern(new double[] { 3, 1 });
        box.setBorderColor(PdfColorFactory.fromRgb(1, 0, 0));
        box.setBackgroundColor(PdfColorFactory.fromRgb(1, 1, 0));
        page.getAnnotations().addAll(Arrays.asList(caret, text, box));
        doc.getPages().add(page);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        WrittenObjects objects = WrittenObjects.ofDocument(out.toByteArray());

        PdfDictionary pageDict = objects.get(((PdfArray) objects.get(objects.get(new IndirectObject(1, 0)).get("Pages")).get("Kids")).get(0));
        PdfArray annots = (PdfArray) pageDict.get("Annots");
        PdfDictionary caretDict = objects.get(annots.get(0));
        assertEquals("Caret", name(caretDict, "Subtype"));
        assertEquals("P", name(caretDict, "Sy"));
        // Rect holds the two corners: 10,10 plus the 20 by 20 size gives 30,30.
        assertArrayEquals(new double[] { 10, 10, 30, 30 }, numbers(caretDict, "Rect"));
        assertArrayEquals(new double[] { 2, 3, 3, 1 }, numbers(caretDict, "RD"));

        PdfDictionary textDict = objects.get(annots.get(1));
        assertEquals("FreeText", name(textDict, "Subtype"));
        // IT is FreeText, the plain text box intent.
        assertEquals("FreeText", name(textDict, "IT"));
        assertEquals("Note", ((PdfLiteralString) textDict.get("Contents")).getValue());
        assertEquals(1, ((PdfNumber) textDict.get("Q")).getIValue());
        assertEquals("C", name((PdfDictionary) textDict.get("BE"), "S"));
        assertNull(textDict.get("DA"));

        PdfDictionary boxDict = objects.get(annots.get(2));
        assertEquals("Widget", name(boxDict, "Subtype"));
        assertEquals("Btn", name(boxDict, "FT"));
        // F 4 is the annotation Print flag bit.
        assertEquals(4, ((PdfNumber) boxDict.get("F")).getIValue());
        assertEquals("I agree", ((PdfLiteralString) boxDict.get("TU")).getValue());
        PdfDictionary bs = (PdfDictionary) boxDict.get("BS");
        assertEquals(2, ((PdfNumber) bs.get("W")).getIValue());
        assertEquals("D", name(bs, "S"));
        assertArrayEquals(new double[] { 3, 1 }, numbers(bs, "D"));
        // MK holds the border colour BC and background BG as RGB arrays from the colours set
        // above.
        assertArrayEquals(new double[] { 1, 0, 0 }, numbers((PdfDictionary) boxDict.get("MK"), "BC"));
        assertArrayEquals(new double[] { 1, 1, 0 }, numbers((PdfDictionary) boxDict.get("MK"), "BG"));
        // the default appearances were installed and the check mark template became the normal appearance form
        assertTrue(doc.getResources().getTemplates().contains(DefaultWidgetTemplates.getRadioButtonCheckedNormalName()));
        PdfDictionary normal = (PdfDictionary) ((PdfDictionary) boxDict.get("AP")).get("N");
        // The normal appearance is read by position, taking the form of its first entry.
        PdfDictionary form = objects.get(normal.getValue().values().iterator().next());
        String content = new String(objects.data(form), ISO_8859_1);
        // Finding this exact move-to in the form's content shows the check mark template's drawing
        // was written there.
        assertTrue(content.contains("61.1665 57.49902 m"), content);
    }

    @Test
    void radioTemplatesDrawARingWithADotWhenChecked() {
        // Four gray colours; only the template's size and parts are checked, not the colours.
        Iterable<StringDrawingTemplatePair> radio = DefaultWidgetTemplates.getRadioAppearances(PdfColorFactory.fromGray(0),
            PdfColorFactory.fromGray(0), PdfColorFactory.fromGray(0.5), PdfColorFactory.fromGray(0));
        GlobalResources resources = new GlobalResources();
        // Installing with true puts the templates into the given resources under their names.
        DefaultWidgetTemplates.installAppearances(resources, true, radio);
        // The first pair is the checked appearance.
        StringDrawingTemplatePair checked = radio.iterator().next();
        assertEquals(new PdfBounds(0, 0, 218, 218), checked.getTemplate().getBounds());
        assertEquals(4, checked.getTemplate().getDrawingList().size()); // ring, two arcs, dot
        assertTrue(resources.getTemplates().contains(checked.getName()));
    }

    @Test
    void borderStyleProblemsComeWithTheirFixes() {
        BorderStyle style = new BorderStyle();
        // A negative width and a negative dash entry are two separate problems.
        style.setWidth(-2);
        style.setDashPattern(new double[] { 3, -1 });
        ProblemList problems = new ProblemList();
        // A null document is accepted when making the style's repair context.
        style.validate(problems, style.makeRepairContext(null));
        assertEquals(2, problems.size());
        for (BaseProblem problem : problems)
            ((Problem<?, ?>) problem).repair();
        // Repair sets the negative width to 0 and drops the negative dash entry, leaving [3].
        assertEquals(0, style.getWidth());
        assertEquals(Arrays.asList(3.0), toList(style.getDashPattern()));
        problems.clear();
        style.validate(problems, style.makeRepairContext(null));
        assertEquals(0, problems.size());

        style.setStyleKind(BorderStyleKind.DASHED);
        // Converts to the midlevel border style and back; the dashed kind and repaired pattern
        // both survive.
        BorderStyle read = BorderStyle.toBorderStyle(style.toMLPdfBorderStyle());
        assertEquals(BorderStyleKind.DASHED, read.getStyleKind());
        assertEquals(Arrays.asList(3.0), toList(read.getDashPattern()));
    }

    /**
     * Copies any Iterable into a list so it can be compared with assertEquals.
     */
    private static List<Double> toList(Iterable<Double> values) {
        List<Double> list = new ArrayList<>();
        values.forEach(list::add);
        return list;
    }

    @Test
    void insetAreasSurviveAWriteAndAnImport() {
        // /RD is [left top right bottom]; importing read the bottom inset from the top one
        PdfBounds bounds = new PdfBounds(0, 0, 100, 50);
        // Bounds 0..100 by 0..50 and inset 10..80 by 5..40 give left 10, top 10, right 20, bottom
        // 5; top and bottom differ, so reading one for the other would change the area.
        PdfBounds inset = new PdfBounds(10, 5, 70, 35);
        CaretAnnotation caret = new CaretAnnotation(bounds);
        caret.setInsetArea(inset);
        PdfCaretAnnotation mlCaret = new PdfCaretAnnotation();
        // projectProperties writes into the midlevel caret without a document or writer, both
        // passed as null.
        caret.projectProperties(mlCaret, null, null);
        CaretAnnotation caretRead = new CaretAnnotation();
        // initializeFromMLAnnot rebuilds a caret from the midlevel one with every other argument
        // null.
        caretRead.initializeFromMLAnnot(null, null, null, null, mlCaret, null);
        assertEquals(inset, caretRead.getInsetArea());

        TextBoxAnnotation text = new TextBoxAnnotation(bounds);
        text.setInsetArea(inset);
        PdfFreeTextAnnotation mlText = new PdfFreeTextAnnotation();
        text.projectProperties(mlText, null, null);
        TextBoxAnnotation textRead = new TextBoxAnnotation();
        // The free text import is given a page with the same bounds as the annotation.
        textRead.initializeFromMLAnnot(new PdfGeneratedPage(bounds), null, null, null, mlText, null);
        assertEquals(inset, textRead.getInsetArea());
    }

    @Test
    void calloutLinesListStartKneeAndEnd() {
        assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6 },
            new ThreePointCalloutLine(new PdfPoint(1, 2), new PdfPoint(5, 6), new PdfPoint(3, 4)).toDoubleArray());
    }
}

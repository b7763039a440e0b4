/*
 * Exercises the hashtables that carry PDF form-field and widget state to and from the browser:
 * exporting a field tree and importing it back, the scripts of value-change actions, conversions
 * of colours, generated names and rectangles, and text and border tables collected from and
 * applied to a widget. All tests share one resource set and one 300 x 400 page. checkbox() puts
 * every widget on that page, so the rectangle results follow the page's rotation.
 */
package com.ixleza.imaging.webcontrols.formfields;

import static com.ixleza.imaging.webcontrols.formfields.BasePdfHashtable.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.actions.*;
import com.ixleza.pdfdoc.generating.*;
import com.ixleza.pdfdoc.generating.annotations.*;
import com.ixleza.pdfdoc.generating.color.*;
import com.ixleza.pdfdoc.generating.forms.*;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import java.awt.geom.Rectangle2D;
import java.util.*;
import java.util.concurrent.atomic.*;
import org.junit.jupiter.api.Test;

class FormFieldHashtableTest {
    private final GlobalResources res = new GlobalResources();
    private final PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400));
    /**
     * The default checkbox is named "agree" and sits at x 20, y 300, 12 wide and 14 high; the
     * rectangle expectations below are derived from these numbers.
     */
    private final CheckboxWidgetAnnotation box = checkbox("agree");

    /**
     * The widget is added to the shared page's annotations, so later changes to the page's
     * rotation apply to it.
     */
    private CheckboxWidgetAnnotation checkbox(String name) {
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(res, new PdfBounds(20, 300, 12, 14), name, null, null);
        page.getAnnotations().add(box);
        return box;
    }

    @Test
    void exportKeepsTheLastEntryAndImportStopsAtTheChildren() {
        GenericFormField person = new GenericFormField();
        person.setFieldName("person");
        CheckboxWidgetAnnotation unnamed = checkbox(null);
        // The field has two children, the named box and a checkbox with a null name, so both a
        // named and an unnamed child are exported.
        person.getChildFields().addAll(List.of(box, unnamed));
        // the keys are empty hidden strings: each table keeps only its last entry
        BaseFormFieldHashtable out = FormFieldHashtable.create(new PdfForm(), res, person);
        // The whole export is one entry, a list with one map per child.
        assertEquals(1, out.size());
        // In each child map the checkbox type is the only value left.
        for (Object child : (List<?>) out.elements().nextElement())
            assertEquals(List.of(CheckboxWidgetHashtable.TYPE), List.copyOf(((Map<?, ?>) child).values()));
        // the checkbox's type becomes its name, then is cast to its children
        assertThrows(ClassCastException.class, () -> out.ImportInto(new PdfForm(), person, res));
        assertEquals(CheckboxWidgetHashtable.TYPE, box.getFieldName());
        // The unnamed child still has a null name after the failed import.
        assertNull(unnamed.getFieldName());
    }

    @Test
    void onlyTheScriptsOfTheValueChangeActionsGoToTheBrowser() {
        // Only the two JavaScript actions should reach the browser; the named NextPage action is
        // dropped.
        box.getAdditionalActions().getOnFieldValueChanging().addAll(List.of(new PdfNamedAction("NextPage"), new PdfJavaScriptAction("x = 'a b';"),
            new PdfJavaScriptAction("var y = 1;\n return y ;")));
        // with no type put after them, the events are the widget table's last entry
        Map<?, ?> events = (Map<?, ?>) new BaseWidgetHashtable(new PdfForm(), res, box) { }.elements().nextElement();
        // The two scripts arrive as one list with spaces around operators and line breaks removed:
        // "x = 'a b';" becomes "x='a b';" with the quoted space kept, and "var y = 1;\n return y
        // ;" becomes "var y=1;return y;".
        assertEquals(List.of(List.of("x='a b';", "var y=1;return y;")), List.copyOf(events.values()));
    }

    @Test
    void coloursNamesAndRectanglesConvert() {
        // CMYK (0,1,0,0) comes out as #ff00ff, and gray 0.5 rounds to 0x80 in each channel.
        assertEquals("#ff00ff", ColorToString(new PdfCmykColor(0, 1, 0, 0)));
        assertEquals("#808080", ColorToString(PdfColorFactory.fromGray(0.5)));
        // Parsing goes the other way and yields channels from 0 to 1, so #ff00ff gives 1, 0, 1.
        assertArrayEquals(new double[] { 1, 0, 1 }, ((ResourceColor) StringToColor("#ff00ff")).getChannels());
        assertEquals("0.0,1.0,0.5,0.0", CmykColorToString(StringToCmykColor("0,1,0.5,0")));
        AtomicInteger index = new AtomicInteger();
        // A name made by GenerateName for 3 and appended after "a." strips to null and stores 3 in
        // index, while an ordinary "a.b" keeps its last part, "b".
        assertNull(PdfNameGenerator.StripGeneratedName("a." + PdfNameGenerator.GenerateName(null, 3), index));
        assertEquals(3, index.get());
        assertEquals("b", PdfNameGenerator.StripGeneratedName("a.b", index));
        // Expected x, y, width, height for each PdfPageRotation value in declaration order.
        // Unrotated, y is measured from the top: 400 - 300 - 14 = 86. Quarter-turn entries swap
        // width and height. The third entry mirrors x: 300 - 20 - 12 = 268.
        double[][] shown = { { 20, 86, 12, 14 }, { 300, 20, 14, 12 }, { 268, 300, 12, 14 }, { 86, 268, 14, 12 } };
        for (PdfPageRotation turn : PdfPageRotation.values()) {
            page.setRotation(turn);
            // The BorderHashtable is built from an empty map only to reach
            // GetRectangleForResolution; its contents play no part.
            Rectangle2D r = new BorderHashtable(new HashMap<>()).GetRectangleForResolution(box);
            assertArrayEquals(shown[turn.ordinal()], new double[] { r.getX(), r.getY(), r.getWidth(), r.getHeight() }, turn.name());
        }
    }

    @Test
    void textAndBorderTablesCollectFromAndApplyToAWidget() throws Exception {
        // The form's appearance has font size 0, which is exported as auto size.
        PdfTextAppearance formText = new PdfTextAppearance("Courier", 0);
        formText.setFillColor(PdfColorFactory.fromRgb(1, 0, 0));
        // the widget has none: the form's, auto size filling its height (no metrics: 1000 units a line)
        PdfTextAppearanceHashtable text = new PdfTextAppearanceHashtable(null, formText, box.getBounds(), res.getFonts());
        assertEquals(Map.of("FontName", "Courier", "AutoSize", true, "FontSize", 14.0, "Color", "#ff0000"), text);
        AtomicReference<PdfTextAppearance> into = new AtomicReference<>();
        // Importing writes a new appearance into the AtomicReference. The auto size returns as
        // font size 0.0, and the colour string returns as red.
        text.ImportInto(into, res.getFonts());
        PdfTextAppearance t = into.get();
        assertEquals(List.of("Courier", 0.0, "#ff0000"), List.of(t.getFontName(), t.getFontSize(), ColorToString(t.getFillColor())));
        // Importing also registers the named font with the shared font resources.
        assertTrue(res.getFonts().contains("Courier"));

        BorderStyle style = box.getBorderStyle();
        // Only the width is changed, so the style, dash pattern and the blue border colour shown
        // are what the collected table reports for an otherwise untouched widget style.
        style.setWidth(2);
        assertEquals(Map.of("Color", "#0000ff", "Width", 2.0, "Style", "SOLID", "DashPattern", List.of(3.0)),
            new BorderHashtable(PdfColorFactory.fromRgb(0, 0, 1), style, null));
        // The imported values are integers but come back as doubles. VerticalRadius goes to the
        // widget's border rather than its style, which is why box.getBorder() is passed.
        new BorderHashtable(new HashMap<>(Map.of("Width", 1, "Style", "DASHED", "DashPattern", List.of(2, 1), "VerticalRadius", 4)))
            .ImportInto(null, style, box.getBorder());
        assertEquals(List.of(1.0, BorderStyleKind.DASHED, List.of(2.0, 1.0), 4.0),
            List.of(style.getWidth(), style.getStyleKind(), style.getDashPattern(), box.getBorder().getVerticalCornerRadius()));
    }
}

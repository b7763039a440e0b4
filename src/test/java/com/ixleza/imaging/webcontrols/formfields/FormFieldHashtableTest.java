package com.ixleza.imaging.webcontrols.formfields;

import static com.ixleza.imaging.webcontrols.formfields.BaseWidgetHashtable.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.actions.PdfNamedAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The key constants of the two base tables come from empty hidden string tables, so all of them are
 * "" and every entry overwrites the one before. The tests give each constant a key of its own first
 * and read the entries through the constants.
 */
class FormFieldHashtableTest {
    private static final Map<Field, Object> hiddenKeys = new HashMap<>();
    private final GlobalResources resources = new GlobalResources();
    private final PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400));

    @BeforeAll
    static void ownKeys() throws IllegalAccessException {
        for (Class<?> table : Arrays.asList(BaseFormFieldHashtable.class, BaseWidgetHashtable.class))
            for (Field key : table.getDeclaredFields())
                if (key.getType() == String.class && Modifier.isStatic(key.getModifiers())) {
                    hiddenKeys.put(key, key.get(null));
                    key.set(null, "k" + hiddenKeys.size());
                }
    }

    @AfterAll
    static void hiddenKeys() throws IllegalAccessException {
        for (Map.Entry<Field, Object> key : hiddenKeys.entrySet())
            key.getKey().set(null, key.getValue());
    }

    private CheckboxWidgetAnnotation checkbox(String name) {
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(resources, new PdfBounds(20, 300, 12, 14), name, null, null);
        page.getAnnotations().add(box);
        return box;
    }

    /** A widget's table as the browser sends it back: nested tables become JSON objects. */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> sentBack(Object widgetTable) {
        HashMap<String, Object> map = new HashMap<>((BaseWidgetHashtable) widgetTable);
        map.put(TextField, new JsonObject(new HashMap<>((Map<String, Object>) map.get(TextField))));
        map.put(BorderField, new JsonObject(new HashMap<>((Map<String, Object>) map.get(BorderField))));
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> nested(HashMap<String, Object> map, String key) {
        return ((JsonObject) map.get(key)).getHashMap();
    }

    @Test
    void fieldAndCheckboxGoToTheBrowserAndTheirEditsComeBack() throws IOException {
        GenericFormField person = new GenericFormField();
        person.setFieldName("person");
        CheckboxWidgetAnnotation box = checkbox("agree");
        CheckboxWidgetAnnotation unnamed = checkbox(null);
        box.setColor(new PdfCmykColor(0, 1, 0, 0));
        box.setBackgroundColor(PdfColorFactory.fromRgb(1, 1, 0));
        box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 10));
        box.getBorderStyle().setWidth(1);
        person.getChildFields().addAll(Arrays.asList(box, unnamed));

        BaseFormFieldHashtable out = FormFieldHashtable.create(new PdfForm(), resources, person);
        assertEquals("person", out.get(FieldFullNameField));
        List<?> children = (List<?>) out.get(ChildrenField);
        BaseWidgetHashtable boxOut = (BaseWidgetHashtable) children.get(0);
        assertEquals("person.agree", boxOut.get(FieldFullNameField));
        assertEquals(Arrays.asList(20.0, 86.0, 12.0, 14.0, 0), Arrays.asList(boxOut.get(LeftField), boxOut.get(TopField),
            boxOut.get(WidthField), boxOut.get(HeightField), boxOut.get(RotationField)));
        assertEquals("#ff00ff", boxOut.get(ColorField));
        assertEquals("0.0,1.0,0.0,0.0", boxOut.get(CmykColorField));
        assertEquals("#ffff00", boxOut.get(BackgroundColorField));
        assertNull(boxOut.get(CmykBackgroundColorField));
        BasePdfHashtable text = (BasePdfHashtable) boxOut.get(TextField);
        assertEquals(Arrays.asList("Helvetica", 10.0), Arrays.asList(text.get("FontName"), text.get("FontSize")));
        assertEquals(1.0, ((BasePdfHashtable) boxOut.get(BorderField)).get("Width"));

        // the browser sends the tables back as JSON objects, edited
        HashMap<String, Object> boxIn = sentBack(boxOut);
        boxIn.put(FieldFullNameField, "person.consent");
        boxIn.put(RequiredField, true);
        boxIn.put(CmykColorField, "0,0,1,0");
        boxIn.put(BackgroundColorField, "#00ff00");
        boxIn.put(HiddenField, true);
        nested(boxIn, TextField).put("FontName", "Courier");
        nested(boxIn, TextField).put("FontSize", 9);
        nested(boxIn, BorderField).put("Color", "#0000ff");
        nested(boxIn, BorderField).put("Style", "DASHED");
        nested(boxIn, BorderField).put("DashPattern", Arrays.asList(2, 1));
        HashMap<String, Object> personIn = new HashMap<>(out);
        personIn.put(ReadonlyField, true);
        personIn.put(ChildrenField, Arrays.asList(new JsonObject(boxIn), new JsonObject(sentBack(children.get(1)))));

        FormFieldHashtable.fromHashMap(personIn).ImportInto(new PdfForm(), person, resources);
        assertEquals("person", person.getFieldName());
        assertTrue(person.getIsFieldReadOnly());
        assertEquals("consent", box.getFieldName());
        assertNull(unnamed.getFieldName());
        assertTrue(box.getIsFieldRequired() && box.getHidden());
        assertArrayEquals(new double[] { 0, 0, 1, 0 }, ((PdfCmykColor) box.getColor()).getChannels());
        assertArrayEquals(new double[] { 0, 1, 0 }, ((ResourceColor) box.getBackgroundColor()).getChannels());
        assertEquals("Courier", box.getDefaultTextAppearance().getFontName());
        assertEquals(9, box.getDefaultTextAppearance().getFontSize());
        assertTrue(resources.getFonts().contains("Courier"));
        assertArrayEquals(new double[] { 0, 0, 1 }, ((ResourceColor) box.getBorderColor()).getChannels());
        assertEquals(BorderStyleKind.DASHED, box.getBorderStyle().getStyleKind());
        assertEquals(Arrays.asList(2.0, 1.0), box.getBorderStyle().getDashPattern());
    }

    @Test
    void onlyTheScriptsOfTheValueChangeActionsGoToTheBrowser() {
        CheckboxWidgetAnnotation box = checkbox("agree");
        box.getAdditionalActions().getOnFieldValueChanging().add(new PdfNamedAction("NextPage"));
        box.getAdditionalActions().getOnFieldValueChanging().add(new PdfJavaScriptAction("event.rc=true;"));
        Map<?, ?> events = (Map<?, ?>) new CheckboxWidgetHashtable(new PdfForm(), resources, box).get(EventsField);
        assertEquals(Arrays.asList("event.rc=true;"), events.get(OnValueChangeField));
    }
}

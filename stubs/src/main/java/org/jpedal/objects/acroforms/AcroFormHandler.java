// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.objects.acroforms;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jpedal.io.ObjectReader;
import org.jpedal.objects.acroforms.creation.FormCreator;
import org.jpedal.objects.acroforms.creation.FormFactory;
import org.jpedal.objects.raw.PdfObjectValues;

/**
 * Stand-in for the org.jpedal core's AcroForm handler: it keeps its settings, holds no form
 * components and draws no appearance images.
 */
public class AcroFormHandler {

    private final List<Object> components = new ArrayList<>();

    public BufferedImage createAppearanceImage(PdfObjectValues form, ObjectReader reader, PdfObjectValues strokeColor,
            int width, int height, int boxX, int boxY, float rotation) {
        return null;
    }

    public void dispose() {
        components.clear();
    }

    public Object getFormComponents() {
        return components;
    }

    public void setStrictParsing(boolean strict) {
    }

    public void setFormFactory(FormFactory factory) {
    }

    public void setUseCache(boolean useCache) {
    }

    public void setFormCreator(FormCreator creator) {
    }
}

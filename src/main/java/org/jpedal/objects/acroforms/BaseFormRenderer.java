/*
 * Keeps a document's form objects grouped by page and drives a toolkit subclass that places their
 * components. openFile must run first: it clears the display, stores the page data and builds the
 * per-page lists and crop offsets. displayPage then clears the display, marks one page as shown
 * and makes any missing components through the caller's factory. It sets each component up and
 * repositions them all for the current scaling and rotation. The protected geometry fields are
 * shared state that subclasses read while placing components.
 */
package org.jpedal.objects.acroforms;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.FormObject;

/**
 * places the components of a document's form objects over the page shown; a subclass for each
 * toolkit puts them on its display pane
 */
public abstract class BaseFormRenderer {

    /** optional content: which named layers are shown */
    public interface Layers {
        boolean hasLayer(String name);

        boolean isVisible(String name);
    }

    protected PdfPageData pageData;

    /** null: the document has no layers */
    protected Layers layerStore;

    /** offsets of each page on the display (null: none) */
    protected int[] xOffsets, yOffsets;

    /** for each page, the gap between the top of the media box and the top of the crop box */
    protected int[] cropOffsets;

    /** as Decoder.getDisplayView */
    protected int displayView = 1;

    protected int displayWidth, displayHeight, insetW, insetH, baseOffset, displayRotation, currentRotation, lastRotation;

    /** the pages shown: from startPage to before endPage */
    protected int startPage, endPage;

    protected int dpi = 72;

    protected float scaling = 1;

    protected boolean forceRedraw;

    /** the document's form objects (null: none opened) */
    protected List<FormObject> formData;

    protected List<FormObject>[] formsByPage;

    protected abstract void clearDisplay();

    public abstract void setDisplayPane(Object pane);

    /** names the component and places it over its page */
    public abstract void setupComponent(FormObject form, Object component);

    /** puts the components of the pages shown on the display again, at the new scaling */
    public abstract void resetScaledLocation(float scaling, int rotation, int lastRotation);

    protected abstract void updateBounds(FormObject form, Object component);

    /** takes the form objects of a newly opened document, grouped by their pages (1-based) */
    @SuppressWarnings("unchecked")
    public void openFile(PdfPageData pageData, int pageCount, List<FormObject> forms) {
        clearDisplay();
        this.pageData = pageData;
        formData = forms;
        // No page counts as shown until displayPage sets the range again.
        startPage = endPage = 0;
        // The arrays have pageCount + 1 slots so 1-based page numbers index them directly; slot 0
        // stays null in formsByPage and 0 in cropOffsets.
        formsByPage = new List[pageCount + 1];
        cropOffsets = new int[pageCount + 1];
        for (int page = 1; page <= pageCount; page++) {
            formsByPage[page] = new ArrayList<>();
            // For example, media box height 800, crop box y 20 and crop box height 700 give 800 -
            // 20 - 700 = 80 from the media top down to the crop top.
            cropOffsets[page] = pageData.getMediaBoxHeight(page) - pageData.getCropBoxY(page) - pageData.getCropBoxHeight(page);
        }
        // Each form's page number must lie from 1 to pageCount, and forms keep their list order
        // within a page.
        for (FormObject form : forms)
            formsByPage[form.getPageNumber()].add(form);
    }

    /** shows the components of the page's form objects, made by the factory the first time (null: none) */
    public void displayPage(int page, Function<FormObject, Object> factory) {
        // Before any openFile there is nothing to show, so the call returns without clearing the
        // display.
        if (formsByPage == null)
            return;
        clearDisplay();
        startPage = page;
        endPage = page + 1;
        // page must lie from 1 to pageCount as given to the last openFile.
        for (FormObject form : formsByPage[page]) {
            // The component is made once and cached on the form, so later visits to the page reuse
            // it.
            if (form.getGUIComponent() == null)
                form.setGUIComponent(factory.apply(form));
            // A factory that returns null leaves the form with no component; it is skipped now and
            // the factory is asked again on the next visit.
            if (form.getGUIComponent() != null)
                setupComponent(form, form.getGUIComponent());
        }
        // Placement runs once, after every component of the page is set up, using the stored
        // scaling and rotations.
        resetScaledLocation(scaling, currentRotation, lastRotation);
    }
}

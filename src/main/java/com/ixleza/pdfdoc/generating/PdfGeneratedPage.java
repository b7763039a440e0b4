/*
 * Models one page being built: a media box fixed at construction, a list of renderables, a
 * rotation, and an annotation list that stamps this page onto each annotation added to it. The
 * list's overrides of add and addAll set the annotation's parent page before storing it, so an
 * annotation can reach its page through getParentPage.
 */
package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A page of a generated document: its size and the shapes drawn on it, in order.
 */
public class PdfGeneratedPage extends BasePage
{
    private final PdfBounds mediaBox;
    /**
     * A live list that callers append renderables to directly.
     */
    private final List<PdfRenderable> drawingList = new ArrayList<PdfRenderable>();
    private ImportResourceInfo importResourceInfo;
    /**
     * Only add, add at an index and addAll set the parent page; addAll at an index, set and
     * inserts through an iterator store the annotation without it, and removing one never clears
     * it.
     */
    private final List<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>()
    {
        // As an ArrayList subclass the anonymous list is Serializable, so it declares its own
        // version id.
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(BaseAnnotation annotation)
        {
            // The parent is set before the element is stored; a null annotation throws here and is
            // not added.
            annotation.setParentPage(PdfGeneratedPage.this);
            return super.add(annotation);
        }

        @Override
        public void add(int index, BaseAnnotation annotation)
        {
            annotation.setParentPage(PdfGeneratedPage.this);
            super.add(index, annotation);
        }

        @Override
        public boolean addAll(Collection<? extends BaseAnnotation> added)
        {
            for (BaseAnnotation annotation : added)
                annotation.setParentPage(PdfGeneratedPage.this);
            return super.addAll(added);
        }
    };
    /**
     * A new page starts unrotated.
     */
    private PdfPageRotation rotation = PdfPageRotation.ROTATE_0;

    public PdfGeneratedPage(PdfBounds mediaBox)
    {
        this.mediaBox = mediaBox;
    }

    public final PdfBounds getMediaBox()
    {
        return mediaBox;
    }

    public final List<PdfRenderable> getDrawingList()
    {
        return drawingList;
    }

    /**
     * How far the page is turned clockwise when it is shown.
     */
    public final PdfPageRotation getRotation()
    {
        return rotation;
    }

    public final void setRotation(PdfPageRotation value)
    {
        rotation = value;
    }

    /**
     * The annotations on the page, written after its shapes; an annotation added gets the page
     * as its parent page.
     */
    public final List<BaseAnnotation> getAnnotations()
    {
        return annotations;
    }

    /**
     * What an imported page brings along, or null for a page made here.
     */
    public final ImportResourceInfo getImportResourceInfo()
    {
        return importResourceInfo;
    }
}

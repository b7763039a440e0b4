package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a generated document: its size and the shapes drawn on it, in order.
 */
public class PdfGeneratedPage extends BasePage
{
    private final PdfBounds mediaBox;
    private final List<PdfRenderable> drawingList = new ArrayList<PdfRenderable>();
    private ImportResourceInfo importResourceInfo;
    private final List<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>();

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
     * The annotations on the page, written after its shapes.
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

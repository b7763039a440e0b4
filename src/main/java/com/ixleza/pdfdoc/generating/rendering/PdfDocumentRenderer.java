/*
 * Writes a generated document as a PDF through the base renderer's hooks. The document begins with
 * a writer, a catalog and one name map that every page's local resources share. For each page, a
 * midlevel page joins the catalog, and the page's shapes are drawn through a fresh content
 * renderer. The page's contents, annotations and resource dictionary are then set from that
 * renderer. At the end, image data is attached and the catalog is written. The current page
 * renderer and proxy live in fields, so each page's hooks must run in order before the next page
 * begins.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfFormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.ImageXObject;
import com.ixleza.pdfdoc.midlevel.MLPdfForm;
import com.ixleza.pdfdoc.midlevel.MLPdfResources;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectProxy;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.stream.ImageOutputStream;

/**
 * Renders a generated document into a PDF file: each page's shapes become its content stream,
 * the resources they use its resource dictionary, and the catalog with its pages is written
 * through a {@link PdfDocumentWriter}.
 */
public class PdfDocumentRenderer extends DocumentRenderer
{
    private final ImageOutputStream out;
    private PdfDocumentWriter writer;
    private PdfCatalog catalog;
    /**
     * Shared by the local resources of all pages and forms, so an object keeps one resource name
     * across the whole document.
     */
    private Map<Object, String> documentResourceMap;
    /**
     * Forms whose content has already been rendered, so a template placed on several pages or in
     * several templates is rendered once.
     */
    private final Set<MLPdfForm> renderedForms = new HashSet<MLPdfForm>();
    /**
     * The current page's renderer and proxy, set when a page renderer is made and read when that
     * page ends; the next page overwrites them.
     */
    private PageContentRenderer pageRenderer;
    private PdfObjectProxy pageProxy;

    public PdfDocumentRenderer(ImageOutputStream out)
    {
        this.out = out;
    }

    @Override
    protected void llBeginDoc(PdfGeneratedDocument doc)
    {
        writer = new PdfDocumentWriter(out);
        catalog = new PdfCatalog();
        documentResourceMap = new HashMap<Object, String>();
    }

    @Override
    protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument doc, BasePage page)
    {
        PdfGeneratedPage generated = (PdfGeneratedPage)page;
        PdfObjectProxy proxy = PdfObjectProxy.emptyPage(null);
        pageProxy = proxy;
        MidLevelPdfPage mlPage = proxy.getPage();
        // The media box is given as left, bottom, width and height, matching the x, y, w, h of the
        // rectangle; a box with left 0, bottom 0, width 612 and height 792 becomes (0, 0, 612,
        // 792).
        mlPage.setMediaBox(new Rectangle2D.Float((float)generated.getMediaBox().getLeft(), (float)generated.getMediaBox().getBottom(),
            (float)generated.getMediaBox().getWidth(), (float)generated.getMediaBox().getHeight()));
        mlPage.setParent(catalog.getPages());
        // Pages are appended in the order their renderers are made, which is the page order of the
        // output.
        catalog.getPages().getKids().add(proxy);
        // The local resources name the page's objects through the shared map, with the page's
        // import information, if any.
        pageRenderer = new PageContentRenderer(doc.getResources(),
            new LocalResources(documentResourceMap, generated.getImportResourceInfo()), writer, mlPage, true);
        return pageRenderer;
    }

    @Override
    protected void llGenerate(PdfGeneratedDocument doc, BasePage page, PdfPageRenderer renderer)
    {
        // Shapes render in list order, so later shapes paint over earlier ones.
        for (PdfRenderable shape : ((PdfGeneratedPage)page).getDrawingList())
            shape.render(renderer);
    }

    @Override
    protected void llEndPage(PdfGeneratedDocument doc, BasePage page)
    {
        MidLevelPdfPage mlPage = pageRenderer.getMLPdfPage();
        // The content stream is taken only after every shape has drawn into the graphics.
        mlPage.setContents(pageRenderer.getGraphics().getDeferredStream());
        // Annotations are exported before the resource dictionary is built, because they can add
        // fonts and templates to the page's local resources.
        exportAnnotations((PdfGeneratedPage)page, mlPage);
        mlPage.setResources(resourcesOf(pageRenderer));
    }

    /**
     * Adds the page's annotations to its midlevel page; the fonts and templates they
     * use join the page's local resources.
     */
    private void exportAnnotations(PdfGeneratedPage page, MidLevelPdfPage mlPage)
    {
        RenderContext context = new RenderContext(pageProxy, page.getImportResourceInfo());
        for (BaseAnnotation annotation : page.getAnnotations())
        {
            // Each annotation makes its own midlevel object and then projects its properties onto
            // it, using the page renderer and context.
            PdfAnnotationBase annot = annotation.makeFinalAnnot();
            annotation.projectProperties(annot, pageRenderer, context);
            mlPage.getAnnots().add(annot);
        }
    }

    /**
     * The resource dictionary of what a renderer drew; the forms of the templates it placed are
     * rendered here, once each.
     */
    private MLPdfResources resourcesOf(PageContentRenderer renderer)
    {
        LocalResources local = renderer.getLocalResources();
        GlobalResources global = renderer.getGlobalResources();
        MLPdfResources resources = new MLPdfResources();
        for (Map.Entry<String, PdfImageHolder> image : local.getImages().getResources().entrySet())
            resources.getXObject().put(image.getKey(), image.getValue().getImage());
        for (Map.Entry<String, PdfFormHolder> form : local.getTemplates().getResources().entrySet())
        {
            resources.getXObject().put(form.getKey(), form.getValue().getForm());
            // Set.add is false for a form already present; the form is recorded before its content
            // is drawn, so a form reached again during its own rendering is not rendered twice.
            if (renderedForms.add(form.getValue().getForm()))
                renderForm(renderer, global, form.getValue());
        }
        resources.getFont().putAll(local.getFonts().getResources());
        for (Map.Entry<String, PdfColorSpaceHolder> colorSpace : local.getColorSpaces().getResources().entrySet())
            resources.getColorSpace().put(colorSpace.getKey(), colorSpace.getValue().getColorSpace());
        return resources;
    }

    private void renderForm(PageContentRenderer renderer, GlobalResources global, PdfFormHolder holder)
    {
        // Finds the template resource whose holder is this very holder (by identity); if none
        // matches, the form is left without content.
        for (String name : global.getTemplates().getNames())
        {
            PdfTemplateResource resource = global.getTemplates().get(name);
            if (resource.getFormHolder() != holder)
                continue;
            DrawingTemplate template = resource.getTemplate();
            // The template is drawn by its own renderer, so its resources are gathered apart from
            // the page's.
            PageContentRenderer formRenderer = (PageContentRenderer)renderer.makeDrawingTemplateRenderer(template);
            for (PdfRenderable shape : template.getDrawingList())
                shape.render(formRenderer);
            MLPdfForm form = holder.getForm();
            form.setStream(formRenderer.getGraphics().getDeferredStream().getStream());
            // Calling resourcesOf again renders any templates nested in this one, and puts their
            // entries into the form's resources.
            MLPdfResources formResources = resourcesOf(formRenderer);
            form.getResources().getXObject().putAll(formResources.getXObject());
            form.getResources().getFont().putAll(formResources.getFont());
            form.getResources().getColorSpace().putAll(formResources.getColorSpace());
            return;
        }
    }

    /**
     * Gives the image objects their stored data, writes the document, and lets the data go.
     */
    @Override
    protected void llEndDoc(PdfGeneratedDocument doc)
    {
        // Every stream whose data was acquired is listed here, so the finally block releases it
        // even when writing fails.
        List<StoredStream> acquired = new ArrayList<StoredStream>();
        try
        {
            for (String name : doc.getResources().getImages().getNames())
            {
                PdfImageResource resource = doc.getResources().getImages().get(name);
                // Images without a holder or a data provider get no stream here.
                if (resource.getImageHolder() == null || resource.getImageProvider() == null)
                    continue;
                ImageXObject image = resource.getImageHolder().getImage();
                PdfCompressedImageStreamProvider provider = resource.getImageProvider();
                image.setStream(provider.getImageStream().acquire());
                acquired.add(provider.getImageStream());
                // A soft mask, when present, takes precedence over a plain mask.
                ImageXObject mask = image.getSMask() != null ? image.getSMask() : image.getMask();
                // Mask data is attached only when the provider has some and the image has a mask
                // object to hold it.
                if (provider.hasMask() && mask != null)
                {
                    mask.setStream(provider.getMaskStream().acquire());
                    acquired.add(provider.getMaskStream());
                }
            }
            writer.writeDocument(catalog, true);
        }
        catch (IOException e)
        {
            // A failed write is reported through PdfErrors rather than thrown out of this method.
            PdfErrors.exception(e);
        }
        finally
        {
            for (StoredStream stream : acquired)
                stream.release();
        }
    }
}

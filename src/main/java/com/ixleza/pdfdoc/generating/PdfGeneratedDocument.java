/*
 * Collects the pages, shared resources and repair options of a document being built; save hands
 * the whole object to a PdfDocumentRenderer, which writes it through an output stream that buffers
 * in memory.
 */
package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.rendering.PdfDocumentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.io.IOException;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document made by the program: its pages, and the options for repairing the problems
 * its validation finds.
 */
public class PdfGeneratedDocument
{
    /**
     * A live list that callers add pages to directly; save renders whatever it holds at that
     * moment.
     */
    private final List<BasePage> pages = new ArrayList<BasePage>();
    private final GlobalResources resources = new GlobalResources();
    /**
     * Null until setRepairOptions is called.
     */
    private RepairOptions repairOptions;

    public final List<BasePage> getPages()
    {
        return pages;
    }

    /**
     * The images, templates, fonts and colour spaces the pages may use, by name.
     */
    public final GlobalResources getResources()
    {
        return resources;
    }

    /**
     * Writes the document as a PDF file.
     */
    public void save(OutputStream out) throws IOException
    {
        javax.imageio.stream.MemoryCacheImageOutputStream stream = new javax.imageio.stream.MemoryCacheImageOutputStream(out);
        new PdfDocumentRenderer(stream).render(this);
        // Closing the MemoryCacheImageOutputStream flushes its buffered bytes to out but leaves
        // out open for the caller; if render throws, this close is skipped.
        stream.close();
    }

    public final RepairOptions getRepairOptions()
    {
        return repairOptions;
    }

    public final void setRepairOptions(RepairOptions value)
    {
        repairOptions = value;
    }
}

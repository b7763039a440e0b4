/*
 * Ties the document's top-level parts together and sets the order of writing. Pending destination
 * resolvers run first, then the dictionary is written through the base class. Last, listeners are
 * told through the writer's clone services that the catalog is complete. The page tree exists from
 * the start; the other parts stay null until set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The document catalog: the root of a document's objects.
 */
public class PdfCatalog extends CryptFilterDict
{
    /**
     * Not null by default, so a new catalog always has a page tree to write.
     */
    private PdfPageTree pages = new PdfPageTree();
    private OutputIntentArray outputIntents;
    private DocumentMetadata metadata;
    private PdfPermissions perms;
    private NamedDestinations dests;
    private PdfNameDictionary names;
    private PdfOutline outlines;
    /**
     * Callers fill this through getToDo, and it is emptied each time the catalog is written.
     */
    private final List<DestinationResolver> toDo = new ArrayList<DestinationResolver>();

    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType()
    {
        return PdfTypeEnum.CATALOG;
    }

    @PdfProperty(flags = 9)
    public final PdfPageTree getPages()
    {
        return pages;
    }

    public final void setPages(PdfPageTree value)
    {
        pages = value;
    }

    @PdfProperty(flags = 4, version = 1.4, elementClass = OutputIntent.class)
    public final OutputIntentArray getOutputIntents()
    {
        return outputIntents;
    }

    public final void setOutputIntents(OutputIntentArray value)
    {
        outputIntents = value;
    }

    @PdfProperty(flags = 5, version = 1.4)
    public final DocumentMetadata getMetadata()
    {
        return metadata;
    }

    public final void setMetadata(DocumentMetadata value)
    {
        metadata = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final PdfPermissions getPerms()
    {
        return perms;
    }

    public final void setPerms(PdfPermissions value)
    {
        perms = value;
    }

    @PdfProperty(flags = 5, version = 1.1)
    public final NamedDestinations getDests()
    {
        return dests;
    }

    public final void setDests(NamedDestinations value)
    {
        dests = value;
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final PdfNameDictionary getNames()
    {
        return names;
    }

    public final void setNames(PdfNameDictionary value)
    {
        names = value;
    }

    @PdfProperty(flags = 5)
    public final PdfOutline getOutlines()
    {
        return outlines;
    }

    public final void setOutlines(PdfOutline value)
    {
        outlines = value;
    }

    /**
     * Destinations waiting to be pointed at a page given by number; done before the catalog is
     * written.
     */
    public final List<DestinationResolver> getToDo()
    {
        return toDo;
    }

    /**
     * Writes the catalog, then tells the tasks waiting for it.
     */
    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // Resolving first lets each waiting destination point at its page before the catalog is
        // written.
        for (DestinationResolver resolver : toDo)
            resolver.resolve();
        // Clearing stops a second write from resolving the same destinations again.
        toDo.clear();
        super.toStream(xrefEntry, writer);
        // Fires only after the base write returns; an IOException from that write skips the event.
        writer.getCloneServices().fireEvent(CloneEventType.CATALOG_COMPLETE, this);
    }
}

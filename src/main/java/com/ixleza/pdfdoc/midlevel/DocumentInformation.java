/*
 * Holds the /Info entries as properties that can be built from a metadata model, merged with
 * another set, or copied. A /Trapped value of NONE, like null for the other entries, means the
 * entry is absent: it is left out when written, and merge does not take it over.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;

import org.joda.time.DateTime;

/**
 * The document information dictionary (/Info).
 */
public class DocumentInformation extends CryptFilterDict implements Cloneable
{
    private String title;
    private String subject;
    private String author;
    private String keywords;
    private String creator;
    private String producer;
    private DateTime creationDate;
    private DateTime modDate;
    /**
     * Starts as NONE, so a new object writes no /Trapped entry.
     */
    private TrapState trapped = TrapState.NONE;

    @PdfProperty(flags = 4)
    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String value)
    {
        title = value;
    }

    @PdfProperty(flags = 4)
    public final String getSubject()
    {
        return subject;
    }

    public final void setSubject(String value)
    {
        subject = value;
    }

    @PdfProperty(flags = 4)
    public final String getAuthor()
    {
        return author;
    }

    public final void setAuthor(String value)
    {
        author = value;
    }

    @PdfProperty(flags = 4)
    public final String getKeywords()
    {
        return keywords;
    }

    public final void setKeywords(String value)
    {
        keywords = value;
    }

    @PdfProperty(flags = 4)
    public final String getCreator()
    {
        return creator;
    }

    public final void setCreator(String value)
    {
        creator = value;
    }

    @PdfProperty(flags = 4)
    public final String getProducer()
    {
        return producer;
    }

    public final void setProducer(String value)
    {
        producer = value;
    }

    @PdfProperty(flags = 4)
    public final DateTime getCreationDate()
    {
        return creationDate;
    }

    public final void setCreationDate(DateTime value)
    {
        creationDate = value;
    }

    @PdfProperty(flags = 4)
    public final DateTime getModDate()
    {
        return modDate;
    }

    public final void setModDate(DateTime value)
    {
        modDate = value;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final TrapState getTrapped()
    {
        return trapped;
    }

    public final void setTrapped(TrapState value)
    {
        trapped = value;
    }

    /**
     * The information of a metadata model; its custom fields become extra entries.
     */
    public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata)
    {
        DocumentInformation info = new DocumentInformation();
        info.setTitle(metadata.getTitle());
        info.setSubject(metadata.getSubject());
        info.setAuthor(metadata.getAuthor());
        info.setKeywords(metadata.getKeywords());
        info.setCreator(metadata.getCreator());
        info.setProducer(metadata.getProducer());
        info.setCreationDate(metadata.getCreationDate());
        info.setModDate(metadata.getModificationDate());
        if (metadata.getDocumentTrapping() != null)
            info.setTrapped(TrapState.valueOf(metadata.getDocumentTrapping().name()));
        // Custom fields go into the extra entries and are written alongside the named ones.
        info.getExtraEntries().putAll(metadata.getCustomFields());
        return info;
    }

    /**
     * Takes over every entry that the other information sets; the others keep their values.
     */
    public void merge(DocumentInformation other)
    {
        // null means the other object does not set the entry, so the current value stays.
        if (other.getTitle() != null)
            setTitle(other.getTitle());
        if (other.getSubject() != null)
            setSubject(other.getSubject());
        if (other.getAuthor() != null)
            setAuthor(other.getAuthor());
        if (other.getKeywords() != null)
            setKeywords(other.getKeywords());
        if (other.getCreator() != null)
            setCreator(other.getCreator());
        if (other.getProducer() != null)
            setProducer(other.getProducer());
        if (other.getCreationDate() != null)
            setCreationDate(other.getCreationDate());
        if (other.getModDate() != null)
            setModDate(other.getModDate());
        // NONE is treated as unset, like null, so it never clears a trap state that is already
        // set.
        if (other.getTrapped() != null && other.getTrapped() != TrapState.NONE)
            setTrapped(other.getTrapped());
        // Extra entries of the other object overwrite entries with the same keys; other keys are
        // kept.
        getExtraEntries().putAll(other.getExtraEntries());
    }

    /**
     * NONE stands for no /Trapped entry.
     */
    @Override
    protected boolean hasOptionalValue(String name, Object value, PdfPropertyContext context)
    {
        // The superclass decides first; NONE is then also treated as no value.
        return super.hasOptionalValue(name, value, context) && value != TrapState.NONE;
    }

    @Override
    public DocumentInformation clone()
    {
        try
        {
            // Fields of this class are copied by reference. Strings and Joda DateTime values
            // cannot be changed, so the copy and the original can share them.
            return (DocumentInformation)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Wrapped so that clone does not have to declare the checked exception.
            throw new IllegalStateException(e);
        }
    }
}

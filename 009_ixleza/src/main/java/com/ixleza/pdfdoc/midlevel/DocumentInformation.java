package com.ixleza.pdfdoc.midlevel;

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
    private TrapState trapped;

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

    @Override
    public DocumentInformation clone()
    {
        try
        {
            DocumentInformation copy = (DocumentInformation)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Holds the /Dests name tree of the /Names dictionary as a typed property; other name trees stay
 * as extra entries.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The catalog's /Names dictionary (PDF 1.2): the name trees of the document; those other than
 * /Dests are kept as extra entries.
 */
public class PdfNameDictionary extends CryptFilterDict
{
    private DestinationNameTree dests;

    @PdfProperty(flags = 4)
    public final DestinationNameTree getDests()
    {
        return dests;
    }

    public final void setDests(DestinationNameTree value)
    {
        dests = value;
    }
}

package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;
import java.util.List;

/**
 * The page tree of a document (one level): its pages, each behind a proxy.
 */
public class PdfPageTree extends CryptFilterDict
{
    private List<PdfObjectProxy> kids = new ArrayList<PdfObjectProxy>();

    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType()
    {
        return PdfTypeEnum.PAGES;
    }

    @PdfProperty(flags = 8, elementClass = PdfObjectProxy.class)
    public final List<PdfObjectProxy> getKids()
    {
        return kids;
    }

    public final void setKids(List<PdfObjectProxy> value)
    {
        kids = value;
    }

    @PdfProperty(flags = 8)
    public final int getCount()
    {
        return kids.size();
    }
}

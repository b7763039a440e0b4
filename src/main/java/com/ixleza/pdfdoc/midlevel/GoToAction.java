/*
 * A go-to action whose type is fixed to GO_TO at construction and whose destination is null until
 * set.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * An action that goes to a destination of the document.
 */
public class GoToAction extends PdfAction
{
    private PdfDestination d;

    public GoToAction()
    {
        setS(ActionType.GO_TO);
    }

    @PdfProperty
    public final PdfDestination getD()
    {
        return d;
    }

    public final void setD(PdfDestination value)
    {
        d = value;
    }
}

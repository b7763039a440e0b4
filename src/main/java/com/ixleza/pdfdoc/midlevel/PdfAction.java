/*
 * Holds only the action type, written as /S; it stays null until setS is called.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Base of the actions (ISO 32000-1 12.6): a dictionary whose /S names the type of action.
 */
public class PdfAction extends CryptFilterDict
{
    private ActionType s;

    @PdfProperty(flags = 8)
    public final ActionType getS()
    {
        return s;
    }

    public final void setS(ActionType value)
    {
        s = value;
    }
}

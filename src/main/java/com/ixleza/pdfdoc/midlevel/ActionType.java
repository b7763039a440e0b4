/*
 * Lists the action types, each with the exact name it has as an /S value. nameString returns that
 * name, and ActionHolder compares it with the /S of a parsed action to choose the class the action
 * is read as.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /S values of actions (ISO 32000-1 table 198).
 */
public enum ActionType
{
    GO_TO("GoTo"),
    GO_TO_R("GoToR"),
    GO_TO_E("GoToE"),
    LAUNCH("Launch"),
    THREAD("Thread"),
    URI("URI"),
    SOUND("Sound"),
    MOVIE("Movie"),
    HIDE("Hide"),
    NAMED("Named"),
    SUBMIT_FORM("SubmitForm"),
    RESET_FORM("ResetForm"),
    IMPORT_DATA("ImportData"),
    JAVA_SCRIPT("JavaScript"),
    SET_OCG_STATE("SetOCGState"),
    RENDITION("Rendition"),
    TRANS("Trans"),
    GO_TO_3D_VIEW("GoTo3DView");

    private final String pdfName;

    ActionType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}

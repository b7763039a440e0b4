/*
 * Carries one object read from a PDF file to FilePdfObjectListener listeners, along with the
 * event's source.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfObject;

import java.util.EventObject;

/**
 * Tells listeners that an object was read from the file.
 */
public class FilePdfObjectEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Being transient, the object is not serialized and is null in a deserialized event.
     */
    private final transient PdfObject fileObj;

    public FilePdfObjectEvent(Object source, PdfObject fileObj)
    {
        super(source);
        this.fileObj = fileObj;
    }

    public final PdfObject getFileObj()
    {
        return fileObj;
    }
}

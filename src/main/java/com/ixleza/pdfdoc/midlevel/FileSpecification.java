/*
 * Holds the /FS and /F entries of a file specification as plain strings, both null until set, with
 * getters marked for the property writer.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A file specification dictionary (ISO 32000-1 7.11.3): the file system and the file's name.
 */
public class FileSpecification extends CryptFilterDict
{
    private String fs;
    private String f;

    @PdfProperty(flags = 12)
    public final String getFS()
    {
        return fs;
    }

    public final void setFS(String value)
    {
        fs = value;
    }

    @PdfProperty(flags = 4)
    public final String getF()
    {
        return f;
    }

    public final void setF(String value)
    {
        f = value;
    }
}

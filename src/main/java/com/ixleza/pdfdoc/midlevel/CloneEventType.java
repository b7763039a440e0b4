package com.ixleza.pdfdoc.midlevel;

/**
 * What happened while a document was written.
 */
public enum CloneEventType
{
    /** The catalog and its pages are written. */
    CATALOG_COMPLETE,
    /** The file is complete, end-of-file marker included. */
    END_EOF
}

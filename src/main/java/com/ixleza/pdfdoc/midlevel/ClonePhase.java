package com.ixleza.pdfdoc.midlevel;

/**
 * The points of writing a document at which deferred tasks run.
 */
public enum ClonePhase
{
    /** After the end-of-file marker. */
    END_EOF
}

/*
 * Three choices; the enum holds no behaviour of its own.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * What the writer does when an object needs a newer PDF version than the document's.
 */
public enum VersionMismatchAction
{
    THROW,
    IGNORE,
    REWRITE
}

/*
 * Lets the caller decide, for each colour space, which output intent a document gets.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Makes the output intent for the colour space a document's content uses.
 */
public interface OutputIntentProvider
{
    OutputIntent provideIntent(ColorspaceType colorspace);
}

/*
 * A plain list of output intents; it adds nothing to ArrayList but a serialization version.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.midlevel.OutputIntent;

import java.util.ArrayList;

/**
 * The /OutputIntents array of a catalog.
 */
public class OutputIntentArray extends ArrayList<OutputIntent>
{
    private static final long serialVersionUID = 1L;
}

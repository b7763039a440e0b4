/*
 * An untyped list of values to write; it adds nothing to ArrayList but a serialization version.
 */
package com.ixleza.pdfdoc.internals;

import java.util.ArrayList;

/**
 * A PDF array of values to write (numbers, strings, names, typed objects, references).
 */
public class PdfArray extends ArrayList<Object>
{
    private static final long serialVersionUID = 1L;
}

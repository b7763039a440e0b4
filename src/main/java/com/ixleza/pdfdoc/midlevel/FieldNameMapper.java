/*
 * Returns the logical field name unchanged; the struct type is accepted but not read.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Maps the logical field name of a binary struct to the name of the public
 * Java field that holds it. The struct classes name their fields after the
 * format, so the mapping is the name itself.
 */
public final class FieldNameMapper
{
    private FieldNameMapper()
    {
    }

    /**
     * A null name comes back as null.
     */
    public static String mapFieldName(Class<?> structType, String fieldName)
    {
        return fieldName;
    }
}

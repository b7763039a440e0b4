/*
 * Declaration order ranks the severities, so any new constant must go in at its rank.
 */
package com.ixleza.pdfdoc.generating.validation;

/**
 * How serious the consequences of a repair are, from the least serious.
 */
public enum PdfRepairSeverity
{
    MINOR,
    SERIOUS;

    public final boolean isMoreSevereThan(PdfRepairSeverity other)
    {
        // Equal severities are not more severe than each other.
        return compareTo(other) > 0;
    }
}

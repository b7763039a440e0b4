/*
 * Pairs a severity with a description. The constructor is private, so minor and serious are the
 * only ways to build one, and every instance keeps one of the two severities for its whole life.
 */
package com.ixleza.pdfdoc.generating.validation;

/**
 * What repairing a problem does to the document: a severity and a description.
 */
public class PdfRepairConsequences
{
    private final PdfRepairSeverity severity;
    private final String description;

    private PdfRepairConsequences(PdfRepairSeverity severity, String description)
    {
        this.severity = severity;
        this.description = description;
    }

    /**
     * The description is stored as given, null included.
     */
    public static PdfRepairConsequences minor(String description)
    {
        return new PdfRepairConsequences(PdfRepairSeverity.MINOR, description);
    }

    public static PdfRepairConsequences serious(String description)
    {
        return new PdfRepairConsequences(PdfRepairSeverity.SERIOUS, description);
    }

    public final PdfRepairSeverity getSeverity()
    {
        return severity;
    }

    public final String getDescription()
    {
        return description;
    }
}

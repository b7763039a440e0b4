/*
 * An immutable holder for the passwords and repair options used to open the streams of a document;
 * PdfPage points back to it.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A PDF document whose pages are read from PDF streams, with the passwords and repair options the
 * streams are opened with.
 */
public class PdfDocument
{
    private final String userPassword;
    private final String ownerPassword;
    private final RepairOptions repairOptions;

    public PdfDocument(String userPassword, String ownerPassword, RepairOptions repairOptions)
    {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.repairOptions = repairOptions;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public String getOwnerPassword()
    {
        return ownerPassword;
    }

    /**
     * The repair options the streams are opened with, or null for strict reading.
     */
    public RepairOptions getRepairOptions()
    {
        // Null here means strict reading.
        return repairOptions;
    }
}

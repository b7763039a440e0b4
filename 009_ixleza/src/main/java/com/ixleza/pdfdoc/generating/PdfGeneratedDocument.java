package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document made by the program: its pages, and the options for repairing the problems
 * its validation finds.
 */
public class PdfGeneratedDocument
{
    private final List<BasePage> pages = new ArrayList<BasePage>();
    private RepairOptions repairOptions;

    public final List<BasePage> getPages()
    {
        return pages;
    }

    public final RepairOptions getRepairOptions()
    {
        return repairOptions;
    }

    public final void setRepairOptions(RepairOptions value)
    {
        repairOptions = value;
    }
}

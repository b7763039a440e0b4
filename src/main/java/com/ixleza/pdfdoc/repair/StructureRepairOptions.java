/*
 * Holds the structure repair switches, all on by default, and the live list of page references
 * collected while reading.
 */
package com.ixleza.pdfdoc.repair;

import java.util.ArrayList;
import java.util.List;

/**
 * Which damage to the file structure may be repaired, and the page objects found while reading.
 */
public class StructureRepairOptions
{
    private boolean restoreOrphanedPages = true;
    private boolean rebuildCrossReferenceTable = true;
    private boolean correctInvalidDataStreamLengths = true;
    private boolean repairNameTrees = true;
    private boolean allowPartialNameTrees = true;
    /**
     * The list itself is returned by getPagesFound, so callers add to it directly.
     */
    private final List<ObjectReference> pagesFound = new ArrayList<ObjectReference>();

    /**
     * Whether pages that the page tree does not reach are put back.
     */
    public boolean getRestoreOrphanedPages()
    {
        return restoreOrphanedPages;
    }

    /**
     * Whether a cross-reference table is rebuilt.
     */
    public boolean getRebuildCrossReferenceTable()
    {
        return rebuildCrossReferenceTable;
    }

    /**
     * Whether a stream whose /Length is wrong gets the length of its data.
     */
    public boolean getCorrectInvalidDataStreamLengths()
    {
        return correctInvalidDataStreamLengths;
    }

    /**
     * Whether damaged name trees are repaired.
     */
    public boolean getRepairNameTrees()
    {
        return repairNameTrees;
    }

    /**
     * Whether a name tree that cannot be read in full is kept with the part that can.
     */
    public boolean getAllowPartialNameTrees()
    {
        return allowPartialNameTrees;
    }

    /**
     * The page objects met while reading the file.
     */
    public List<ObjectReference> getPagesFound()
    {
        return pagesFound;
    }
}

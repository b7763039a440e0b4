/*
 * Holds the array repair switches; damaged elements are repaired by default.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Which damage to arrays may be repaired.
 */
public class ArrayRepairOptions
{
    private boolean repairDamagedElements = true;

    public boolean getRepairDamagedElements()
    {
        return repairDamagedElements;
    }
}

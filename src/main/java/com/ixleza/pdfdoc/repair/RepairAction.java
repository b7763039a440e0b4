/*
 * The choice a RepairSelector returns for a problem found while reading.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem is repaired; DEFAULT leaves the decision to the repair policies.
 */
public enum RepairAction
{
    REPAIR,
    NO_REPAIR,
    DEFAULT
}

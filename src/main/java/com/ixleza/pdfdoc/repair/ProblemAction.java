/*
 * The choice a ProblemSelector returns for a problem found while reading.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem found while reading is accepted (the reading goes on) or rejected;
 * DEFAULT leaves the decision to the repair policies.
 */
public enum ProblemAction
{
    ACCEPT,
    REJECT,
    DEFAULT
}

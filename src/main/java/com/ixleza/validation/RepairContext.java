/*
 * Serves as the empty base for the context objects that repairs receive.
 */
package com.ixleza.validation;

/**
 * Carries what a repair needs to know besides the problem it mends; the base of the
 * contexts that validatable objects make for their problems.
 */
public class RepairContext
{
    public RepairContext()
    {
    }
}

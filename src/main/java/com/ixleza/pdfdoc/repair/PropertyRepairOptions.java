package com.ixleza.pdfdoc.repair;

/**
 * Options for the repair of dictionary properties and their values.
 */
public class PropertyRepairOptions
{
}

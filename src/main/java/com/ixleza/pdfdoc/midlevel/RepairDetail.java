package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.RepairContext;

/**
 * The context given to the repairs of problems found while reading a file.
 */
public class RepairDetail extends RepairContext
{
}

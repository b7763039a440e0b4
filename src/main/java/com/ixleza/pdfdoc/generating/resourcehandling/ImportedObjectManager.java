package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Keeps track of the objects taken over from another document while its pages and annotations
 * are imported. The annotations imported so far take over no such objects.
 */
public class ImportedObjectManager
{
}

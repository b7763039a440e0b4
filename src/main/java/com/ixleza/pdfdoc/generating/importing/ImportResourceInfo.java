package com.ixleza.pdfdoc.generating.importing;

/**
 * What a page or template imported from an existing document brings along with it, passed on to
 * the local resources that render it. Content the program draws itself has none (null).
 */
public class ImportResourceInfo
{
}

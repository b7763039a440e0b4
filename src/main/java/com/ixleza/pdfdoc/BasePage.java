package com.ixleza.pdfdoc;

/**
 * The base of the pages of a document.
 */
public abstract class BasePage
{
}

package com.ixleza.pdfdoc.midlevel;

/**
 * Something that holds named resources (a page, a form XObject).
 */
public interface ResourceSource
{
    /**
     * The resource of that category and name, or null.
     */
    Object getResource(ResourceType type, String name);

    /**
     * All resources of that category, by name, or null.
     */
    Object getResourceClass(ResourceType type);
}

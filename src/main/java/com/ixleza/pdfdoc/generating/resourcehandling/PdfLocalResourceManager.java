/*
 * Base class for per-page or per-template resources of one kind. It maps a document resource name
 * to a local name, and a local name to a midlevel object. The first request for a global name
 * checks that the resource exists, asks the subclass for the midlevel object, and gets the
 * object's name from the factory. Later requests return the cached name. The result feeds the
 * resource dictionary.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources of one kind that a page or a template uses: each document resource gets a local
 * name, under which its midlevel object goes into the resource dictionary.
 * @param <T> the kind of midlevel object
 */
public abstract class PdfLocalResourceManager<T>
{
    private final ResourceFactory<T> resourceFactory;
    /**
     * Global name to local name; the insertion order is the order of first use.
     */
    private final Map<String, String> localNames = new LinkedHashMap<String, String>();
    /**
     * Local name to midlevel object, also in first-use order, so the dictionary lists resources in
     * the order the content first used them.
     */
    private final Map<String, T> resources = new LinkedHashMap<String, T>();

    protected PdfLocalResourceManager(ResourceFactory<T> resourceFactory)
    {
        if (resourceFactory == null)
        {
            throw new IllegalArgumentException("A local resource manager needs a resource factory");
        }
        this.resourceFactory = resourceFactory;
    }

    /**
     * The local name of a document resource, made (with its midlevel object) on first use.
     * @param resourceName the name of the resource in the document's resources
     * @param globalResources the document's resources
     * @return the name to use in the content
     */
    public String localResourceNameForGlobalResource(String resourceName, GlobalResources globalResources)
    {
        String localName = localNames.get(resourceName);
        if (localName != null)
        {
            return localName;
        }
        // An unknown name throws before any object is made, so nothing is cached for it.
        if (!hasResource(resourceName, globalResources))
        {
            throw new PdfException("No resource named " + resourceName);
        }
        T resource = makeMLPdfObjectForGlobalResource(resourceName, globalResources);
        // The factory may return a name that the object already has from another page, so the same
        // object is named alike everywhere.
        localName = resourceFactory.makeResourceName(resource, getPrefix());
        localNames.put(resourceName, localName);
        resources.put(localName, resource);
        return localName;
    }

    /**
     * The midlevel objects in use, by local name, for the resource dictionary.
     */
    public final Map<String, T> getResources()
    {
        // A read-only view that still shows resources added later.
        return Collections.unmodifiableMap(resources);
    }

    /**
     * Makes (or finds) the midlevel object of a document resource.
     */
    protected abstract T makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources);

    /**
     * Whether the document's resources hold a resource of this kind under that name.
     */
    protected abstract boolean hasResource(String resourceName, GlobalResources globalResources);

    /**
     * What the local names of this kind start with.
     */
    protected String getPrefix()
    {
        return "R";
    }
}

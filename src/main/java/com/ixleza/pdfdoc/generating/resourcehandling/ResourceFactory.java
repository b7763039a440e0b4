package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Names the objects a local resource manager lists in a resource dictionary.
 * @param <T> the kind of object
 */
public interface ResourceFactory<T>
{
    /**
     * The name the object is listed under: the name it already has, else a new one that starts
     * with the prefix.
     */
    String makeResourceName(T resource, String prefix);
}

/*
 * Holds named resources of one kind. Names are unique: an explicit add rejects a taken name, and
 * addUnderNewName counts upward past taken names. The counter never goes back, so a removed name's
 * number is not handed out again by addUnderNewName.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.HashMap;
import java.util.Map;

/**
 * A collection of the document's resources of one kind, by resource name.
 * @param <T> the kind of resource
 */
public class PdfResourceManager<T extends PdfResource>
{
    private final Map<String, T> resources = new HashMap<String, T>();
    private int lastNumber;

    /**
     * Whether a resource has that name.
     */
    /**
     * The names of the resources held.
     */
    public final java.util.Set<String> getNames()
    {
        // A live view of the map's keys, so it changes as resources are added or removed.
        return resources.keySet();
    }

    public boolean contains(String name)
    {
        return resources.containsKey(name);
    }

    /**
     * The resource of that name, or null.
     */
    public T get(String name)
    {
        return resources.get(name);
    }

    /**
     * Takes the resource of that name out of the collection.
     */
    public void remove(String name)
    {
        resources.remove(name);
    }

    /**
     * Adds a resource under a name that no other resource has.
     * @throws IllegalArgumentException when the name is taken
     */
    protected void add(String name, T resource)
    {
        if (name == null || resource == null)
        {
            throw new IllegalArgumentException("A resource needs a name and a value");
        }
        // A second add under the same name throws instead of replacing the first resource.
        if (resources.containsKey(name))
        {
            throw new IllegalArgumentException("There is already a resource named " + name);
        }
        resources.put(name, resource);
    }

    /**
     * Adds a resource under a new name made of the prefix and a number.
     * @return the name
     */
    protected String addUnderNewName(String prefix, T resource)
    {
        String name;
        do
        {
            // Skips names already in use: with prefix "Im" and the counter at 0, when "Im1" was
            // added by hand the loop tries "Im1", then takes "Im2".
            name = prefix + (++lastNumber);
        }
        while (resources.containsKey(name));
        add(name, resource);
        return name;
    }
}

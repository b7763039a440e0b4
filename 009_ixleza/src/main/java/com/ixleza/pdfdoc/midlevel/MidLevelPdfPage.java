package com.ixleza.pdfdoc.midlevel;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * A page of a document, with the resources its content uses.
 */
public class MidLevelPdfPage extends PdfObjectBase implements ResourceSource
{
    private final EnumMap<ResourceType, Map<String, Object>> resources = new EnumMap<ResourceType, Map<String, Object>>(ResourceType.class);

    @Override
    public Object getResource(ResourceType type, String name)
    {
        Map<String, Object> named = resources.get(type);
        return named == null ? null : named.get(name);
    }

    @Override
    public Object getResourceClass(ResourceType type)
    {
        return resources.get(type);
    }

    /**
     * Adds a resource under its name.
     */
    public final void putResource(ResourceType type, String name, Object resource)
    {
        Map<String, Object> named = resources.get(type);
        if (named == null)
            resources.put(type, named = new HashMap<String, Object>());
        named.put(name, resource);
    }
}

/*
 * Maps typed dictionary classes to and from PDF dictionaries by reflection. Reading makes the
 * class through its no-argument constructor, then routes each parsed entry to the annotated
 * property with the same key, converting it to the type getSuggestedType picks. Keys with no
 * property go to extraEntries in file order. Writing walks the annotated properties and lets
 * subclasses skip entries or write them themselves. It drops empty or default values and then
 * appends the extra entries, all between << and >>, inside an indirect object definition when the
 * writer holds a reference to the object.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the typed dictionaries. Its entries are the getters marked with {@link PdfProperty} (the
 * key is the getter's name without "get"), read from a parsed dictionary through the setter of the
 * same name and written back by {@link #toStream}; entries without a property are kept as extra
 * entries. Subclasses adjust single entries through the hooks.
 */
public class CryptFilterDict extends PdfObjectWriter
{
    /**
     * Kept in insertion order and written after the properties; getExtraEntries returns the map
     * itself, so entries added through it are written too.
     */
    private Map<String, Object> extraEntries = new LinkedHashMap<String, Object>();
    private boolean delayWriting;

    /** Flag of {@link PdfProperty}: the value is written as an indirect object. */
    static final int INDIRECT = 0x1;
    /** Flag of {@link PdfProperty}: the entry is written only by {@link #writeCustomProperty}. */
    static final int CUSTOM = 0x2;
    /** Flag of {@link PdfProperty}: the entry is left out when it has no value. */
    static final int OPTIONAL = 0x4;

    /**
     * Entries that no property of the class stands for, by key.
     */
    public final Map<String, Object> getExtraEntries()
    {
        return extraEntries;
    }

    /**
     * Whether the writer leaves this object for later.
     */
    public final boolean getDelayWriting()
    {
        return delayWriting;
    }

    public final void setDelayWriting(boolean value)
    {
        delayWriting = value;
    }

    /**
     * The dictionary this one inherits entries from (a field's parent), or null.
     */
    public CryptFilterDict loadParent()
    {
        // Always null here; a class with a parent overrides it.
        return null;
    }

    /**
     * The properties of a typed class, by key.
     */
    static List<PropertyInfo> pdfProperties(Class<?> type)
    {
        List<PropertyInfo> result = new ArrayList<PropertyInfo>();
        // getMethods includes inherited public methods, so a subclass gets its superclasses'
        // properties as well; their order is whatever reflection returns, and entries are written
        // in that order.
        for (Method getter : type.getMethods())
        {
            // Only annotated, parameterless getters whose name starts with get count, and the key
            // is the rest of the name: getA gives the key A.
            if (getter.isAnnotationPresent(PdfProperty.class) && getter.getName().startsWith("get") && getter.getParameterCount() == 0)
                result.add(PropertyInfo.fromName(type, getter.getName().substring(3)));
        }
        return result;
    }

    /**
     * Makes a typed object of the class from a parsed dictionary.
     */
    public static <T> T fromFilePdfDict(PdfDocument document, PdfDictionary dict, Class<T> type, XrefEntry xref)
    {
        try
        {
            // setAccessible lets a class with a non-public no-argument constructor be read; a
            // class without one fails with PdfException.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T result = constructor.newInstance();
            CryptFilterDict typed = (CryptFilterDict)result;
            typed.initializePdfProperties(document, pdfProperties(type), dict, false, xref);
            // For a stream dictionary, a class that is a PdfObjectBase also gets the document's
            // stream as the source of its data.
            if (dict.getIsStream() && typed instanceof PdfObjectBase)
                ((PdfObjectBase)typed).setStreamSource(dict, document.getStream());
            return result;
        }
        catch (InvocationTargetException e)
        {
            // An error thrown inside the constructor is reported by its cause, not by the
            // reflective wrapper.
            throw new PdfException("Cannot read " + type.getName() + ": " + e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new PdfException("Cannot read " + type.getName() + ": " + e);
        }
    }

    /**
     * Reads each property from its entry of the dictionary; the other entries become extra entries.
     */
    protected void initializePdfProperties(PdfDocument document, List<PropertyInfo> properties, PdfDictionary source,
            boolean inObjectStream, XrefEntry xref)
    {
        HashMap<String, PropertyInfo> byKey = new HashMap<String, PropertyInfo>();
        for (PropertyInfo property : properties)
            byKey.put(property.getName(), property);
        for (Map.Entry<PdfDictionaryEntry, PdfObject> entry : source.getValue().entrySet())
        {
            String key = entry.getKey().getValue();
            PropertyInfo property = byKey.get(key);
            // A property without a setter is neither set nor kept as an extra entry, so its value
            // from the file is dropped; a stream's /Length is dropped the same way.
            if (property != null && property.isWritable())
            {
                // Each entry gets a fresh context that carries the flags of the property's
                // annotation.
                PdfPropertyContext context = new PdfPropertyContext();
                context.setFlags(property.getAnnotation(PdfProperty.class).flags());
                initializeProperty(document, key, property, context, entry.getValue(), inObjectStream, source, xref);
            }
            else if (property == null && !(source.getIsStream() && key.equals("Length")))
                extraEntries.put(key, fromFilePdfObject(document, entry.getValue(), null, false, xref));
        }
    }

    /**
     * Reads one property from its parsed value.
     */
    protected void initializeProperty(PdfDocument document, String name, PropertyInfo property, PdfPropertyContext context,
            PdfObject value, boolean inObjectStream, PdfDictionary owner, XrefEntry indirectEntry)
    {
        // A subclass may choose a narrower type from the value itself, as ActionHolder does for
        // /A.
        Class<?> type = getSuggestedType(document, name, property, value, owner, indirectEntry);
        Object realized;
        // For a collection, the element type comes from the annotation's elementClass, and the
        // dereferenced value is read in one of three ways. An array gives one element per item. A
        // number gives the enum constants whose intValue shares a bit with it, so 5 with constants
        // of 1, 2 and 4 collects the first and third. Anything else becomes a one-element
        // collection.
        if (Collection.class.isAssignableFrom(type))
        {
            Class<?> element = property.getAnnotation(PdfProperty.class).elementClass();
            Collection<Object> items = newCollection(type, element);
            // The holder lets the dereference hand back an entry, which is then passed on when the
            // items are read.
            java.util.concurrent.atomic.AtomicReference<XrefEntry> resolved = new java.util.concurrent.atomic.AtomicReference<XrefEntry>(indirectEntry);
            PdfObject array = document.dereferenceFileObjectIfNeeded(value, resolved);
            // An elementClass of Object is passed as null, so no particular type is asked for.
            if (array instanceof PdfArray)
                for (int i = 0; i < ((PdfArray)array).length(); i++)
                    items.add(fromFilePdfObject(document, ((PdfArray)array).get(i), element == Object.class ? null : element, true, resolved.get()));
            else if (array instanceof PdfNumber && element.isEnum())
            {
                for (Object constant : element.getEnumConstants())
                    if ((((PdfNumber)array).getIValue() & intValue(constant)) != 0)
                        items.add(constant);
            }
            else
                items.add(fromFilePdfObject(document, array, element == Object.class ? null : element, true, resolved.get()));
            realized = items;
        }
        else
            realized = fromFilePdfObject(document, value, type, true, indirectEntry);
        // A value the property refuses is kept as an extra entry under the same key, so it is
        // still written.
        if (!initializePropertyFromRealizedObject(document, name, property, context, realized))
            extraEntries.put(name, realized);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Collection<Object> newCollection(Class<?> type, Class<?> element)
    {
        // An EnumSet is made from the element enum class, and interfaces and abstract types become
        // an ArrayList. Any other type needs an accessible no-argument constructor, or reading
        // fails with PdfException.
        if (java.util.EnumSet.class.isAssignableFrom(type))
            return (Collection<Object>)(Collection)java.util.EnumSet.noneOf((Class<Enum>)element);
        if (type.isInterface() || java.lang.reflect.Modifier.isAbstract(type.getModifiers()))
            return new ArrayList<Object>();
        try
        {
            return (Collection<Object>)type.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new PdfException("Cannot make " + type.getName());
        }
    }

    /**
     * Sets a property to the value read for it.
     * @return whether the property took the value
     */
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyInfo property,
            PdfPropertyContext context, Object value)
    {
        // The base class always accepts; an override returns false to send the value to the extra
        // entries instead.
        property.setValue(this, value);
        return true;
    }

    /**
     * The type to read a property's value as: the type of its getter; the parent of a form field is
     * a non-terminal field.
     */
    protected Class<?> getSuggestedType(PdfDocument document, String name, PropertyInfo property, PdfObject value,
            PdfDictionary dict, XrefEntry entry)
    {
        // Inside a form field or form parent, /Parent is always read as PdfFormParent, whatever
        // its getter's type.
        if (name.equals("Parent") && (this instanceof FormField || this instanceof PdfFormParent))
            return PdfFormParent.class;
        return property.getType();
    }

    @Override
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // When the writer holds a reference to this object, the object is written as a full
        // indirect object definition under the writer's entry, which replaces the caller's;
        // otherwise it is written inline.
        boolean indirect = writer.hasReference(this);
        if (indirect)
        {
            xrefEntry = writer.getReference(this);
            writeReferenceDefinitionBegin(this, xrefEntry, writer);
        }
        writer.getWriter().print("<<");
        writeProperties(xrefEntry, writer);
        writer.getWriter().print(">>");
        // Stream data goes after the closing >> and before the end of the definition; the base
        // class writes none.
        writeStreamData(xrefEntry, writer);
        if (indirect)
            writeReferenceDefinitionEnd(this, xrefEntry, writer);
    }

    /**
     * Writes what follows the dictionary (the data of a stream object).
     */
    void writeStreamData(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
    }

    /**
     * Writes the entries of the dictionary: each property with a value, then the extra entries.
     */
    protected void writeProperties(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // All values are collected first, so a custom writer sees every property in rawProperties,
        // not only the ones already written.
        HashMap<String, PdfPropertyValue> values = new LinkedHashMap<String, PdfPropertyValue>();
        for (PropertyInfo property : pdfProperties(getClass()))
        {
            PdfPropertyContext context = new PdfPropertyContext();
            context.setFlags(property.getAnnotation(PdfProperty.class).flags());
            values.put(property.getName(), new PdfPropertyValue(property, property.getValue(this), context));
        }
        for (Map.Entry<String, PdfPropertyValue> entry : values.entrySet())
        {
            String name = entry.getKey();
            PdfPropertyValue value = entry.getValue();
            // An entry the subclass streams elsewhere is skipped completely.
            if (isPropertyCustomStreamed(name, value.getContext()))
                continue;
            // The subclass writer runs first; if it declines, the general writer runs, and it may
            // still leave the entry out.
            if (!writeCustomProperty(name, value.getValue(), value.getContext(), values, xrefEntry, writer))
                writeProperty(name, value.getValue(), value.getContext(), values, xrefEntry, writer);
        }
        for (Map.Entry<String, Object> entry : extraEntries.entrySet())
        {
            // Extra entries are always written, after all properties, with a context that has no
            // flags.
            writeName(entry.getKey(), xrefEntry, writer);
            writeObject(entry.getValue(), xrefEntry, writer, new PdfPropertyContext());
        }
    }

    /**
     * Writes one entry in a way of the subclass's own.
     * @return whether it was written (false: the entry is written the usual way)
     */
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException
    {
        return false;
    }

    /**
     * Writes one entry: its key and value, the value as a reference where the property is indirect;
     * an optional entry without a value is left out, and so is an entry only the subclass writes.
     * @return whether anything was written
     */
    protected boolean writeProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException
    {
        // An entry flagged CUSTOM whose custom writer declined is stopped here as well, so it is
        // not written at all. The value test applies to every property, whether or not it is
        // flagged OPTIONAL.
        if ((context.getFlags() & CUSTOM) != 0 || !hasOptionalValue(name, value, context))
            return false;
        writeName(name, ofObject, toDocument);
        // An INDIRECT value is written as a reference, and writeReferencedObject handles the
        // object it points to.
        if ((context.getFlags() & INDIRECT) != 0)
            writeReferencedObject(value, ofObject, toDocument);
        else
            writeObject(value, ofObject, toDocument, context);
        return true;
    }

    /**
     * Whether an entry has a value worth writing: not null, not a rendering intent of NONE, not the
     * value of the class's {@code default<Name>()}, and not an empty list or map.
     */
    protected boolean hasOptionalValue(String name, Object value, PdfPropertyContext context)
    {
        // A value equal to the class's default is skipped: if a class defines defaultQ() returning
        // 0, a /Q of 0 is left out.
        return value != null && value != RenderingIntent.NONE && !value.equals(defaultValue(name))
            && !(value instanceof Collection && ((Collection<?>)value).isEmpty()) && !(value instanceof Map && ((Map<?, ?>)value).isEmpty());
    }

    /**
     * The value of the class's {@code default<Name>()} method, or null where it has none.
     */
    private Object defaultValue(String name)
    {
        try
        {
            // The method is looked up again for each entry on every write; a missing method, one
            // that needs arguments, or one that throws all count as no default.
            return getClass().getMethod("default" + name).invoke(this);
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }

    /**
     * Whether the subclass writes this entry itself, outside the dictionary's entries.
     */
    protected boolean isPropertyCustomStreamed(String name, PdfPropertyContext context)
    {
        // The base class writes no entry outside the dictionary.
        return false;
    }
}

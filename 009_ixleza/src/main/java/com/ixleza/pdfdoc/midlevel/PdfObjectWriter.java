package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Moves typed objects to and from their PDF form: a typed object's entries are the getters marked
 * with {@link PdfProperty}, each set through the setter of the same name.
 */
public class PdfObjectWriter
{
    /**
     * Reads a parsed object as the given type.
     * @param document the document the object comes from
     * @param obj the parsed object
     * @param type the type wanted; null for the object's natural value (number, boolean, string)
     * @param resolve whether a reference is followed first
     * @param xref the entry of the object, where it is an indirect one
     * @return the value, or null for null
     */
    public static Object fromFilePdfObject(PdfDocument document, PdfObject obj, Class<?> type, boolean resolve, XrefEntry xref)
    {
        AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>(xref);
        if (resolve)
            obj = document.dereferenceFileObjectIfNeeded(obj, entry);
        if (obj == null || obj instanceof PdfNull)
            return null;
        if (type == null || type.isInstance(obj))
            return type == null ? naturalValue(obj) : obj;
        if (obj instanceof PdfNumber)
        {
            PdfNumber number = (PdfNumber)obj;
            if (type == int.class || type == Integer.class)
                return number.getIValue();
            if (type == long.class || type == Long.class)
                return (long)number.getValue();
            if (type == double.class || type == Double.class)
                return number.getValue();
            if (type == float.class || type == Float.class)
                return (float)number.getValue();
        }
        if ((type == boolean.class || type == Boolean.class) && obj instanceof PdfBoolean)
            return ((PdfBoolean)obj).getValue();
        if (type == String.class && obj.getType() != PdfObjectType.DICTIONARY && obj.getType() != PdfObjectType.ARRAY)
            return naturalValue(obj).toString();
        if (obj instanceof PdfDictionary)
            return fromFilePdfDict(document, (PdfDictionary)obj, type, entry.get());
        throw new PdfException("Cannot read " + obj.getType() + " as " + type.getName());
    }

    private static Object naturalValue(PdfObject obj)
    {
        switch (obj.getType())
        {
            case NUMBER:
                return ((PdfNumber)obj).isInt() ? (Object)((PdfNumber)obj).getIValue() : (Object)((PdfNumber)obj).getValue();
            case BOOLEAN:
                return ((PdfBoolean)obj).getValue();
            case NAME:
                return ((PdfDictionaryEntry)obj).getValue();
            case STRING:
                if (obj instanceof PdfHexString)
                    return new String(((PdfHexString)obj).getBytes(), StandardCharsets.ISO_8859_1);
                return ((PdfLiteralString)obj).getValue();
            default:
                return obj;
        }
    }

    /**
     * Makes a typed object from a dictionary: each entry that a {@link PdfProperty} getter names is
     * read as that getter's type and set through the matching setter.
     */
    static <T> T fromFilePdfDict(PdfDocument document, PdfDictionary dict, Class<T> type, XrefEntry xref)
    {
        try
        {
            T result = type.getDeclaredConstructor().newInstance();
            for (Method getter : type.getMethods())
            {
                if (!getter.isAnnotationPresent(PdfProperty.class) || !getter.getName().startsWith("get"))
                    continue;
                String key = getter.getName().substring(3);
                PdfObject value = dict.get(key);
                if (value == null)
                    continue;
                Method setter = type.getMethod("set" + key, getter.getReturnType());
                setter.invoke(result, fromFilePdfObject(document, value, getter.getReturnType(), true, xref));
            }
            if (dict.getIsStream() && result instanceof PdfObjectBase)
                ((PdfObjectBase)result).setStreamSource(dict, document.getStream());
            return result;
        }
        catch (InvocationTargetException e)
        {
            throw new PdfException("Cannot read " + type.getName() + ": " + e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new PdfException("Cannot read " + type.getName() + ": " + e);
        }
    }
}

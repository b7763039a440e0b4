/*
 * Turns Java values into PDF syntax, and turns parsed PDF objects back into Java values.
 * writeObject tries one branch per value kind in a fixed order and recurses into arrays,
 * collections and maps. Names, strings and number arrays go through the static helpers below, and
 * string bytes pass through encrypt before they are escaped. fromFilePdfObject can first follow a
 * reference, keeping the entry it reached in an AtomicReference. It then converts by the wanted
 * type, or falls back to naturalValue when no type is given.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the objects that write themselves to a PDF file, with the writers of plain values and
 * the reader that turns parsed objects into values and typed objects.
 */
public abstract class PdfObjectWriter implements PdfWritable
{
    /** Flag of {@link PdfProperty}: an enum or a set of flags is written as a number. */
    static final int AS_INT = 0x200;
    /** Flag of {@link PdfProperty}: a string is written as a name. */
    static final int NAME = 0x8;

    /**
     * Writes a value: a reference when the writer holds the value as another indirect object than
     * the one being written, or when it is a stream object (streams are always indirect), else the
     * value itself.
     */
    public static void writeObject(Object value, XrefEntry xrefEntry, PdfDocumentWriter writer, PdfPropertyContext context)
        throws IOException
    {
        IndentedPdfWriter out = writer.getWriter();
        // A value the writer already knows, or any PdfObjectBase, becomes an id gen R reference;
        // the comparison with xrefEntry lets the object now being defined write its own content
        // instead of a reference to itself.
        if (value != null && (writer.hasReference(value) || value instanceof PdfObjectBase) && writer.getReference(value) != xrefEntry)
        {
            writeReferencedObject(value, xrefEntry, writer);
            return;
        }
        // Branches are tried top to bottom: a PdfWritable writes itself before any later kind is
        // considered, and a proxy whose page cannot be loaded prints null. Whole Java integers
        // print as they are, other numbers go through realString, and a String is a name only
        // under the NAME flag. A DateTime becomes D:… with its trailing offset +0530 rewritten to
        // +05'30'.
        if (value == null || value instanceof PdfNull)
            out.print("null ");
        else if (context != null && (context.getFlags() & AS_INT) != 0 && (value instanceof Enum || value instanceof EnumSet))
        {
            // Each constant adds its intValue (its mask, or else its ordinal) by OR: constants
            // with masks 1 and 4 give 5, and an empty EnumSet gives 0.
            int bits = 0;
            for (Object constant : value instanceof Enum ? java.util.Collections.singleton(value) : (EnumSet<?>)value)
                bits |= intValue(constant);
            out.print(bits + " ");
        }
        else if (value instanceof PdfWritable)
            ((PdfWritable)value).toStream(xrefEntry, writer);
        else if (value instanceof PdfObjectProxy && ((PdfObjectProxy)value).getPage() == null)
            out.print("null ");
        else if (value instanceof PdfObjectProxy)
            writeReferencedObject(((PdfObjectProxy)value).getPage(), xrefEntry, writer);
        else if (value instanceof Boolean)
            out.print((Boolean)value ? "true " : "false ");
        else if (value instanceof PdfBoolean)
            out.print(((PdfBoolean)value).getValue() ? "true " : "false ");
        else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            out.print(value + " ");
        else if (value instanceof Number)
            out.print(realString(((Number)value).doubleValue()) + " ");
        else if (value instanceof PdfNumber)
            out.print(value + " ");
        else if (value instanceof String && context != null && (context.getFlags() & NAME) != 0)
            writeName((String)value, xrefEntry, writer);
        else if (value instanceof String)
            stringWriter((String)value, xrefEntry, writer, context);
        else if (value instanceof PdfLiteralString)
            stringWriter(((PdfLiteralString)value).getValue(), xrefEntry, writer, context);
        else if (value instanceof PdfHexString)
            new PdfHexStringWriter(((PdfHexString)value).getBytes()).toStream(xrefEntry, writer);
        else if (value instanceof byte[])
            new PdfHexStringWriter((byte[])value).toStream(xrefEntry, writer);
        else if (value instanceof PdfDictionaryEntry)
            writeName(((PdfDictionaryEntry)value).getValue(), xrefEntry, writer);
        else if (value instanceof Enum)
            writeName(enumName((Enum<?>)value), xrefEntry, writer);
        else if (value instanceof java.net.URI)
            stringWriter(value.toString(), xrefEntry, writer, context);
        else if (value instanceof org.joda.time.DateTime)
            stringWriter(((org.joda.time.DateTime)value).toString("'D:'yyyyMMddHHmmssZ").replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1'$2'"),
                xrefEntry, writer, context);
        else if (value instanceof Rectangle2D.Float)
            rectangleFloatWriter((Rectangle2D.Float)value, xrefEntry, writer, context);
        else if (value instanceof double[])
            writeArray((double[])value, xrefEntry, writer, context);
        else if (value instanceof IndirectObject && ((IndirectObject)value).getObject(null) == null)
            throw new PdfException("Cannot write a reference into another file: " + value);
        else if (value instanceof IndirectObject)
            writeObject(((IndirectObject)value).getObject(null), xrefEntry, writer, context);
        else if (value instanceof PdfArray)
        {
            out.print("[");
            // Elements are written with the same entry and context, so the context's flags apply
            // to every element too.
            for (int i = 0; i < ((PdfArray)value).length(); i++)
                writeObject(((PdfArray)value).get(i), xrefEntry, writer, context);
            out.print("] ");
        }
        else if (value instanceof Collection || value.getClass().isArray())
        {
            out.print("[");
            // boxed copies a primitive array such as int[] into objects; a double[] never gets
            // here, being taken by writeArray above.
            Object[] items = value instanceof Collection ? ((Collection<?>)value).toArray() : boxed(value);
            for (Object item : items)
                writeObject(item, xrefEntry, writer, context);
            out.print("] ");
        }
        else if (value instanceof PdfDictionary || value instanceof Map)
        {
            Map<?, ?> entries = value instanceof Map ? (Map<?, ?>)value : ((PdfDictionary)value).getValue();
            out.print("<<");
            for (Map.Entry<?, ?> entry : entries.entrySet())
            {
                Object key = entry.getKey();
                // A key is written as a name: a parsed name gives its value, anything else its
                // toString, so an Integer key 1 is written /1.
                writeName(key instanceof PdfDictionaryEntry ? ((PdfDictionaryEntry)key).getValue() : key.toString(), xrefEntry, writer);
                writeObject(entry.getValue(), xrefEntry, writer, context);
            }
            out.print(">> ");
        }
        else
            throw new PdfException("Cannot write " + value.getClass().getName());
    }

    private static Object[] boxed(Object array)
    {
        // Array.get wraps each element, an int becoming an Integer, so writeObject later prints it
        // as an integer.
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++)
            items[i] = Array.get(array, i);
        return items;
    }

    /**
     * A number in the fixed-point form PDF wants (no exponent, at most five decimals).
     */
    static String realString(double d)
    {
        // Whole values below 1e15 print with no point: 2.0 gives 2 and -0.0 gives 0. Others are
        // rounded to five decimals under Locale.ROOT, so the separator is a dot, and trailing
        // zeros are cut: 0.5 gives 0.50000, then 0.5.
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long)d);
        String s = String.format(Locale.ROOT, "%.5f", d);
        return s.replaceFirst("0+$", "");
    }

    /**
     * The PDF name of an enum constant: its {@code nameString()} where it has one, else its name.
     */
    static String enumName(Enum<?> value)
    {
        try
        {
            // Looked up by reflection among public methods, so an enum without a nameString raises
            // NoSuchMethodException and falls back to name().
            return (String)value.getClass().getMethod("nameString").invoke(value);
        }
        catch (ReflectiveOperationException e)
        {
            return value.name();
        }
    }

    /**
     * The number an enum constant stands for: the bit of a flag (its {@code getMask()}), else its
     * position.
     */
    static int intValue(Object constant)
    {
        try
        {
            // Same reflective lookup as enumName; without a public getMask the ordinal is used, so
            // the first constant gives 0.
            return (Integer)constant.getClass().getMethod("getMask").invoke(constant);
        }
        catch (ReflectiveOperationException e)
        {
            return ((Enum<?>)constant).ordinal();
        }
    }

    /**
     * Writes {@code /name }, escaping with {@code #xx} what a name may not hold.
     */
    public static void writeName(String name, XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        StringBuilder b = new StringBuilder("/");
        for (char c : name.toCharArray())
        {
            // Characters outside ! to ~, the # itself and delimiters are escaped as hex, so a
            // space gives #20 and "A B" is written /A#20B.
            if (c < 33 || c > 126 || c == '#' || PdfSyntax.isDelimiter(c))
                b.append(String.format("#%02X", c & 0xFF));
            else
                b.append(c);
        }
        writer.getWriter().print(b.append(' ').toString());
    }

    /**
     * Writes {@code id gen R} for the object, registering it with the writer when it is new.
     */
    public static void writeReferencedObject(Object value, XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        XrefEntry entry = writer.getReference(value);
        // The trailing space separates the reference from the next token, as in every writer here.
        writer.getWriter().print(entry.getID() + " " + entry.getGeneration() + " R ");
    }

    /**
     * Starts the definition of an indirect object: records its offset and writes {@code id gen obj}.
     */
    public static void writeReferenceDefinitionBegin(Object value, XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // Comes before getReference and the header; writeReferenceDefinitionEnd then closes the
        // object with endobj, with the content written between the two calls.
        writer.beginWritingReferenceableObject(value);
        XrefEntry entry = writer.getReference(value);
        writer.getWriter().print(entry.getID() + " " + entry.getGeneration() + " obj\n");
    }

    public static void writeReferenceDefinitionEnd(Object value, XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        writer.getWriter().print("\nendobj\n");
    }

    /**
     * Writes a literal string, encrypted when the writer encrypts; a text with a character above
     * U+00FF is written as UTF-16BE after the byte order mark FE FF (ISO 32000-1 7.9.2.2).
     */
    public static void stringWriter(String value, XrefEntry xrefEntry, PdfDocumentWriter writer, PdfPropertyContext context)
        throws IOException
    {
        StringBuilder b = new StringBuilder("(");
        // Latin-1 is used only when every char fits in one byte, so é stays the single byte E9;
        // one char above U+00FF makes the whole text FE FF followed by two bytes per char.
        byte[] bytes = value.chars().allMatch(c -> c <= 0xFF) ? value.getBytes(StandardCharsets.ISO_8859_1)
            : ("\uFEFF" + value).getBytes(StandardCharsets.UTF_16BE);
        // Escaping works on the encrypted bytes, so the parentheses and backslashes that cipher
        // output contains are escaped as well.
        for (byte d : encrypt(bytes, xrefEntry, writer))
        {
            // Bytes are signed, so 0x80 and above are negative, fall under d < 32 and are written
            // as three octal digits of d & 0xFF: E9 gives \351 and a newline gives \012.
            if (d == '(' || d == ')' || d == '\\')
                b.append('\\').append((char)d);
            else if (d < 32 || d > 126)
                b.append(String.format("\\%03o", d & 0xFF));
            else
                b.append((char)d);
        }
        writer.getWriter().print(b.append(") ").toString());
    }

    /**
     * The data as they go into the file: encrypted with the key of the object being written when
     * the writer encrypts.
     */
    static byte[] encrypt(byte[] data, XrefEntry xrefEntry, PdfDocumentWriter writer)
    {
        // Without an entry nothing is encrypted, since the cryptographer is chosen by the object's
        // id and generation.
        if (!writer.isEncrypting() || xrefEntry == null)
            return data;
        EncryptionDictionary encryption = (EncryptionDictionary)writer.getEncryption();
        return PdfEncryptionUtils.getCryptographer(encryption, null, xrefEntry.getID(), xrefEntry.getGeneration())
            .encrypt(data);
    }

    /**
     * Writes a rectangle as {@code [llx lly urx ury]}.
     */
    public static void rectangleFloatWriter(Rectangle2D.Float rect, XrefEntry xrefEntry, PdfDocumentWriter writer, PdfPropertyContext context)
        throws IOException
    {
        // Writes x, y, x + width, y + height: a rectangle at (5, 8) of size 5 by 12 gives [5 8 10
        // 20].
        writeArray(new double[] { rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY() }, xrefEntry, writer, context);
    }

    public static void writeArray(double[] values, XrefEntry xrefEntry, PdfDocumentWriter writer, PdfPropertyContext context)
        throws IOException
    {
        StringBuilder b = new StringBuilder("[");
        // Each number goes through realString, so [1.0 0.25] is written [1 0.25 ].
        for (double v : values)
            b.append(realString(v)).append(' ');
        writer.getWriter().print(b.append("] ").toString());
    }

    /**
     * Reads a parsed object as the given type.
     * @param document the document the object comes from
     * @param obj the parsed object
     * @param type the type wanted; null for the object's natural value
     * @param resolve whether a reference is followed first
     * @param xref the entry of the object, where it is an indirect one
     * @return the value, or null for null
     */
    public static Object fromFilePdfObject(PdfDocument document, PdfObject obj, Class<?> type, boolean resolve, XrefEntry xref)
    {
        // The holder lets dereferenceFileObjectIfNeeded report the entry of the object it reached,
        // so later branches key proxies, destinations and dictionaries by that object rather than
        // by the xref passed in.
        AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>(xref);
        if (resolve)
            obj = document.dereferenceFileObjectIfNeeded(obj, entry);
        if (obj == null || obj instanceof PdfNull)
            return null;
        // With no wanted type the natural value is returned; a name asked for as PdfName takes the
        // same path, which gives PdfName.fromString.
        if (type == null || type == Object.class || (type == PdfName.class && obj instanceof PdfDictionaryEntry))
            return naturalValue(document, obj, entry.get());
        // A parsed object already of the wanted class, such as a PdfArray asked for as PdfArray,
        // is returned unchanged.
        if (type.isInstance(obj))
            return obj;
        if (obj instanceof PdfNumber)
        {
            PdfNumber number = (PdfNumber)obj;
            // int comes from getIValue; long and float are cast from the double value.
            if (type == int.class || type == Integer.class)
                return number.getIValue();
            if (type == long.class || type == Long.class)
                return (long)number.getValue();
            if (type == double.class || type == Double.class)
                return number.getValue();
            if (type == float.class || type == Float.class)
                return (float)number.getValue();
        }
        // A number is matched against each constant's intValue, mask or ordinal; with no match the
        // search falls through to the exception at the end.
        if (type.isEnum() && obj instanceof PdfNumber)
        {
            for (Object constant : type.getEnumConstants())
                if (intValue(constant) == ((PdfNumber)obj).getIValue())
                    return constant;
        }
        if ((type == boolean.class || type == Boolean.class) && obj instanceof PdfBoolean)
            return ((PdfBoolean)obj).getValue();
        // A hex string gives its bytes; a literal string's text is turned back into bytes one char
        // per byte through Latin-1.
        if (type == byte[].class && obj.getType() == PdfObjectType.STRING)
            return obj instanceof PdfHexString ? ((PdfHexString)obj).getBytes()
                : ((PdfLiteralString)obj).getValue().getBytes(StandardCharsets.ISO_8859_1);
        if (type == String.class && obj instanceof PdfDictionaryEntry)
            return ((PdfDictionaryEntry)obj).getValue();
        // Text is decoded by textString, which honours the FE FF mark.
        if (type == String.class && obj.getType() == PdfObjectType.STRING)
            return textString(obj instanceof PdfHexString ? ((PdfHexString)obj).getBytes()
                : ((PdfLiteralString)obj).getValue().getBytes(StandardCharsets.ISO_8859_1));
        // A name is matched against enumName of each constant; with no match the search falls
        // through as well.
        if (type.isEnum() && obj instanceof PdfDictionaryEntry)
        {
            for (Object constant : type.getEnumConstants())
                if (enumName((Enum<?>)constant).equals(((PdfDictionaryEntry)obj).getValue()))
                    return constant;
        }
        if (type == Rectangle2D.Float.class && obj instanceof PdfArray)
        {
            // Normalised so the corners may come in any order: [10 20 5 8] gives x 5, y 8, width
            // 5, height 12; fewer than four numbers raise an index exception.
            double[] c = doubleArrayFromArrayOfPdfNumber(obj);
            return new Rectangle2D.Float((float)Math.min(c[0], c[2]), (float)Math.min(c[1], c[3]),
                (float)Math.abs(c[2] - c[0]), (float)Math.abs(c[3] - c[1]));
        }
        if (type == double[].class && obj instanceof PdfArray)
            return doubleArrayFromArrayOfPdfNumber(obj);
        if (type == int[].class && obj instanceof PdfArray)
            return java.util.Arrays.stream(doubleArrayFromArrayOfPdfNumber(obj)).mapToInt(d -> (int)d).toArray();
        if (type == java.net.URI.class && obj.getType() == PdfObjectType.STRING)
            return java.net.URI.create((String)fromFilePdfObject(document, obj, String.class, false, entry.get()));
        if (type == org.joda.time.DateTime.class && obj.getType() == PdfObjectType.STRING)
            return dateFromString((String)fromFilePdfObject(document, obj, String.class, false, entry.get()));
        if (type == PdfDestination.class)
            return new PdfDestination(obj, document, entry.get());
        // The document's proxy cache hands out the proxy for the entry; when no entry is known,
        // this branch is skipped and the request ends in the exception.
        if (type == PdfObjectProxy.class && entry.get() != null)
            return document.getProxyCache().getProxy(entry.get());
        // When dereferencing moved to another indirect object, that object is fetched through
        // document.getObject by its id and generation instead of being built here.
        if (obj instanceof PdfDictionary && CryptFilterDict.class.isAssignableFrom(type) && entry.get() != xref)
            return document.getObject(entry.get().getID(), entry.get().getGeneration(), type);
        // Otherwise the dictionary is built as the wanted subclass, with the entry that is known.
        if (obj instanceof PdfDictionary && CryptFilterDict.class.isAssignableFrom(type))
            return CryptFilterDict.fromFilePdfDict(document, (PdfDictionary)obj, type.asSubclass(CryptFilterDict.class), entry.get());
        // Any pair not handled above, such as a string asked for as an int, fails here.
        throw new PdfException("Cannot read " + obj.getType() + " as " + type.getName());
    }

    /**
     * The text a string's bytes stand for: UTF-16BE after the byte order mark FE FF, else one
     * character a byte.
     */
    static String textString(byte[] bytes)
    {
        // FE FF 00 41 gives A; without the mark each byte is one char, so 41 42 gives AB.
        if (bytes.length >= 2 && bytes[0] == (byte)0xFE && bytes[1] == (byte)0xFF)
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Reads a parsed object as its natural value.
     */
    public static Object fromFilePdfObject(PdfDocument document, PdfObject obj, boolean resolve, XrefEntry xref)
    {
        return fromFilePdfObject(document, obj, null, resolve, xref);
    }

    /**
     * Sets a value that may be a string or a stream on the property of its kind.
     * @return false when the value is neither
     */
    public static boolean setStringOrStreamProperty(PropertyInfo stringProperty, PropertyInfo streamProperty, Object owner, Object value)
    {
        // A null is set on the string property, never on the stream one.
        if (value == null || value instanceof String)
            stringProperty.setValue(owner, value);
        else if (value instanceof PdfObjectBase)
            streamProperty.setValue(owner, value);
        else
            return false;
        return true;
    }

    /**
     * Writes {@code /name [r g b]} for the colour when asked to.
     * @return whether it was written
     */
    public static boolean writeColorOptional(String name, Color color, XrefEntry xrefEntry, PdfDocumentWriter writer, boolean write,
            PdfPropertyContext context) throws IOException
    {
        if (!write)
            return false;
        writeName(name, xrefEntry, writer);
        // Channels from 0 to 255 are scaled to 0 to 1 and rounded by realString: 255 gives 1 and
        // 128 gives 0.50196.
        writeArray(new double[] { color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0 }, xrefEntry, writer, context);
        return true;
    }

    /**
     * Whether a number cannot be written: NaN or infinite.
     */
    public static boolean isInvalid(double value)
    {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    /**
     * A date string, D:YYYYMMDDHHmmSS followed by Z or the offset +HH'mm' (every part after the year
     * may be left out; without an offset the time is local), or null when the text is none.
     */
    static org.joda.time.DateTime dateFromString(String text)
    {
        // Four year digits are needed after an optional D:, each later two-digit group is
        // optional, and the final .* accepts any text after the offset.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
            "(?:D:)?(\\d{4})(\\d\\d)?(\\d\\d)?(\\d\\d)?(\\d\\d)?(\\d\\d)?(?:([Z+-])(\\d\\d)?'?(\\d\\d)?'?)?.*").matcher(text.trim());
        if (!m.matches())
            return null;
        // Parts left out take these defaults, month and day 1 and time 0, so a year alone gives
        // the first instant of that year.
        int[] parts = { 0, 1, 1, 0, 0, 0 };
        for (int i = 0; i < parts.length; i++)
            if (m.group(i + 1) != null)
                parts[i] = Integer.parseInt(m.group(i + 1));
        // Without an offset sign, the JVM's default zone is used.
        org.joda.time.DateTimeZone zone = org.joda.time.DateTimeZone.getDefault();
        if (m.group(7) != null)
        {
            // +05'30' gives 5 × 60 + 30 = 330 minutes, or 19,800,000 ms; a minus sign negates it,
            // and Z with no digits gives offset 0.
            int minutes = (m.group(8) == null ? 0 : Integer.parseInt(m.group(8)) * 60) + (m.group(9) == null ? 0 : Integer.parseInt(m.group(9)));
            zone = org.joda.time.DateTimeZone.forOffsetMillis((m.group(7).equals("-") ? -minutes : minutes) * 60000);
        }
        try
        {
            // A field out of range, such as month 13 or hour 25, makes Joda throw, and the text is
            // then treated as unreadable.
            return new org.joda.time.DateTime(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], zone);
        }
        catch (org.joda.time.IllegalFieldValueException e)
        {
            return null;
        }
    }

    /**
     * The numbers of a parsed array (or of a list of numbers).
     */
    public static double[] doubleArrayFromArrayOfPdfNumber(Object array)
    {
        // Every element must be a Number, or for a PdfArray a PdfNumber; anything else raises
        // ClassCastException.
        if (array instanceof Collection)
            return ((Collection<?>)array).stream().mapToDouble(n -> ((Number)n).doubleValue()).toArray();
        PdfArray items = (PdfArray)array;
        double[] values = new double[items.length()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((PdfNumber)items.get(i)).getValue();
        return values;
    }

    /**
     * A parsed object as the value it stands for: a number, boolean, name, string, byte string,
     * array of values, or dictionary.
     */
    private static Object naturalValue(PdfDocument document, PdfObject obj, XrefEntry xref)
    {
        switch (obj.getType())
        {
            case NUMBER:
                // The casts to Object keep the conditional from promoting the int to double, so
                // whole numbers come back as Integer.
                return ((PdfNumber)obj).isInt() ? (Object)((PdfNumber)obj).getIValue() : (Object)((PdfNumber)obj).getValue();
            case BOOLEAN:
                return ((PdfBoolean)obj).getValue();
            case NAME:
                return PdfName.fromString(((PdfDictionaryEntry)obj).getValue());
            case STRING:
                // A hex string is wrapped in a PdfHexStringWriter holding its bytes; a literal
                // string gives its text unchanged.
                if (obj instanceof PdfHexString)
                    return new PdfHexStringWriter(((PdfHexString)obj).getBytes());
                return ((PdfLiteralString)obj).getValue();
            case ARRAY:
                com.ixleza.pdfdoc.internals.PdfArray values = new com.ixleza.pdfdoc.internals.PdfArray();
                for (int i = 0; i < ((PdfArray)obj).length(); i++)
                    values.add(fromFilePdfObject(document, ((PdfArray)obj).get(i), null, true, xref));
                return values;
            case DICTIONARY:
                // Any dictionary becomes a generic CryptFilterDict, whatever its entries.
                return CryptFilterDict.fromFilePdfDict(document, (PdfDictionary)obj, CryptFilterDict.class, xref);
            default:
                // Other kinds, such as streams and marks, come back as parsed.
                return obj;
        }
    }
}

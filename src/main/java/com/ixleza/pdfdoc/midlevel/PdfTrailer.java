/*
 * Holds one trailer's entries. createFrom parses Size, Prev, Root and a two-part ID into fields,
 * and keeps every other key, except those that only describe a cross-reference stream, in
 * extraEntries in file order. On writing, writeEntries emits the known fields first and the extras
 * after. toStream wraps them in a classic dictionary, while a cross-reference stream calls
 * writeEntries directly to add them to its own dictionary. clone gives each copy its own extras
 * map, so one revision's trailer can change without touching another's.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trailer of a cross-reference section: the object count, the previous section, the catalog
 * and the other entries as read.
 */
public class PdfTrailer implements Cloneable
{
    private int size;
    private long prev;
    private Object root;
    private DocumentInformation info;
    private PdfHexStringWriter[] id;
    private EncryptionDictionary encrypt;
    /**
     * A LinkedHashMap keeps the keys in the order they were read, so they are written back in that
     * order.
     */
    private LinkedHashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();

    /** The entries of a cross-reference stream's dictionary that describe the stream, not the file. */
    private static final java.util.List<String> XREF_STREAM_KEYS = java.util.Arrays.asList("Type", "W", "Index", "Length", "Filter", "DecodeParms");

    /**
     * Reads a trailer dictionary (or the dictionary of a cross-reference stream).
     * @param isMainTrailer whether this is the trailer of the newest section
     */
    public static PdfTrailer createFrom(PdfDictionary dict, boolean isMainTrailer)
    {
        PdfTrailer trailer = new PdfTrailer();
        for (Map.Entry<PdfDictionaryEntry, PdfObject> entry : dict.getValue().entrySet())
        {
            String key = entry.getKey().getValue();
            PdfObject value = entry.getValue();
            // Size and Prev are taken only when they are numbers; a Prev of any other type leaves
            // prev at 0, which writeEntries treats as no previous section.
            if (key.equals("Size") && value instanceof PdfNumber)
                trailer.size = ((PdfNumber)value).getIValue();
            else if (key.equals("Prev") && value instanceof PdfNumber)
                trailer.prev = (long)((PdfNumber)value).getValue();
            else if (key.equals("Root"))
                trailer.root = value;
            else if (key.equals("ID") && value instanceof PdfArray && ((PdfArray)value).length() == 2)
                trailer.id = new PdfHexStringWriter[] { hexString(((PdfArray)value).get(0)), hexString(((PdfArray)value).get(1)) };
            else if (!XREF_STREAM_KEYS.contains(key))
                trailer.extraEntries.put(key, value);
        }
        return trailer;
    }

    private static PdfHexStringWriter hexString(PdfObject value)
    {
        if (value instanceof PdfHexString)
            return new PdfHexStringWriter(((PdfHexString)value).getBytes());
        // A value that is not a hex string is cast to a literal string, and ISO-8859-1 maps its
        // characters one to one to bytes, so each character up to 255 keeps its code.
        return new PdfHexStringWriter(((PdfLiteralString)value).getValue().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /**
     * The offset of the previous cross-reference section, 0 when there is none.
     */
    public final long getPrev()
    {
        return prev;
    }

    public final void setPrev(int value)
    {
        prev = value;
    }

    public final int getSize()
    {
        return size;
    }

    public final void setSize(int value)
    {
        size = value;
    }

    /**
     * The /Root entry as read (a reference to the catalog), or the catalog to write.
     */
    final Object getRootObject()
    {
        return root;
    }

    public final void setRoot(PdfCatalog value)
    {
        root = value;
    }

    public final DocumentInformation getInfo()
    {
        return info;
    }

    public final void setInfo(DocumentInformation value)
    {
        info = value;
    }

    /**
     * The two parts of the file identifier, or null.
     */
    public final PdfHexStringWriter[] getID()
    {
        return id;
    }

    /**
     * Gives the document a new random identifier: both parts alike for a new file; where the
     * document has one, its first part is kept and only the second changes.
     */
    public final void generateAndAssignDocumentID()
    {
        byte[] bytes = new byte[16];
        new java.security.SecureRandom().nextBytes(bytes);
        // An existing ID [X Y] becomes [X R], and no ID becomes [R R], where R is the 16 new
        // random bytes; the clone keeps the two parts from sharing one array.
        id = new PdfHexStringWriter[] { id != null ? id[0] : new PdfHexStringWriter(bytes), new PdfHexStringWriter(bytes.clone()) };
    }

    public final void setEncrypt(EncryptionDictionary value)
    {
        encrypt = value;
    }

    /**
     * Writes the trailer dictionary; the catalog, information and encryption as references.
     */
    public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws java.io.IOException
    {
        writer.getWriter().print("<<");
        writeEntries(writer);
        writer.getWriter().print(">>\n");
    }

    final void writeEntries(PdfDocumentWriter writer) throws java.io.IOException
    {
        IndentedPdfWriter out = writer.getWriter();
        out.print("/Size " + size + " ");
        // Entries go out in a fixed order: Size, Prev, Root, Info, Encrypt, ID, then the extras.
        if (prev > 0)
            out.print("/Prev " + prev + " ");
        if (root != null)
        {
            out.print("/Root ");
            // root may be the reference as read or a PdfCatalog set for writing; both go through
            // writeReferencedObject.
            PdfObjectWriter.writeReferencedObject(root, null, writer);
        }
        if (info != null)
        {
            out.print("/Info ");
            PdfObjectWriter.writeReferencedObject(info, null, writer);
        }
        if (encrypt != null)
        {
            out.print("/Encrypt ");
            PdfObjectWriter.writeReferencedObject(encrypt, null, writer);
        }
        if (id != null)
            out.print("/ID [" + PdfHexStringWriter.toPdfString(id[0].getData(), true) + PdfHexStringWriter.toPdfString(id[1].getData(), true) + "] ");
        for (Map.Entry<String, Object> entry : extraEntries.entrySet())
        {
            PdfObjectWriter.writeName(entry.getKey(), null, writer);
            // Each extra is written as a name followed by its value, with a fresh context and so
            // with flags 0.
            PdfObjectWriter.writeObject(entry.getValue(), null, writer, new PdfPropertyContext());
        }
    }

    /**
     * The entries that have no member of their own.
     */
    public final Map<String, Object> getExtraEntries()
    {
        return extraEntries;
    }

    @Override
    public PdfTrailer clone()
    {
        try
        {
            // super.clone copies fields shallowly: the ID array, root, info and encrypt stay
            // shared with the original, and only the extras map is copied.
            PdfTrailer copy = (PdfTrailer)super.clone();
            copy.extraEntries = new LinkedHashMap<String, Object>(extraEntries);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so the language guarantees this catch is never
            // reached.
            throw new IllegalStateException(e);
        }
    }
}

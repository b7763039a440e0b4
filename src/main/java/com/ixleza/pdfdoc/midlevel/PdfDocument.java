/*
 * Opens a PDF by having the parser read its cross-reference sections and trailer during
 * construction. It then sets up decryption when the trailer has /Encrypt, and swaps a referenced
 * /Info for a typed DocumentInformation. Encryption is set up before /Info is read, so that object
 * is read with the key in place. Objects are parsed by number and generation only when asked for.
 * Typed conversions are kept in a two-way map between xref entry and object, which answers lookups
 * both ways and lets a writer see which objects came from this file.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF file opened for reading: its cross-reference sections and trailer, and its objects, read
 * when first asked for.
 */
public class PdfDocument
{
    private final ImageInputStream stream;
    private final PdfFileParser parser;
    private final ProxyCache proxyCache = new ProxyCache(this);
    /**
     * Maps xref entries to typed objects and back: getObject looks up by entry, while
     * isReferencedObject and getXrefEntry look up by object.
     */
    private final BiDirectionalMap typedObjects = new BiDirectionalMap();
    private final RepairOptions repairOptions;
    /**
     * Stays null for an unencrypted file; getCryptographer tests it.
     */
    private EncryptionDictionary encryption;

    /**
     * Opens a document; an encrypted one with the password as its user or owner password (null for
     * the empty password).
     */
    public PdfDocument(ImageInputStream stream, String password)
    {
        // The same password is tried as the user password and as the owner password, so either
        // kind opens the file.
        this(stream, null, password, password);
    }

    /**
     * Opens a document for appending: the stream is read here, and a writer appends an update to it.
     */
    public PdfDocument(ImageOutputStream stream)
    {
        // An ImageOutputStream is also an ImageInputStream, so the stream is read here like any
        // other.
        this(stream, null, null, null);
    }

    private PdfDocument(ImageInputStream stream, RepairOptions repairOptions, String userPassword, String ownerPassword)
    {
        this.stream = stream;
        this.repairOptions = repairOptions;
        // The parser runs in repair mode only when repair options are given.
        this.parser = new PdfFileParser(this, stream, repairOptions != null);
        // Must run before the trailer is read below, since the trailer comes from the parser.
        parser.parsePdfFile();
        Object encrypt = getTrailer().getExtraEntries().get("Encrypt");
        if (encrypt != null)
            openEncryption((PdfObject)encrypt, userPassword == null ? "" : userPassword, ownerPassword == null ? "" : ownerPassword);
        // /Info is removed from the extra entries. Only a reference is then read and set as the
        // trailer's typed info.
        Object info = getTrailer().getExtraEntries().remove("Info");
        if (info instanceof IndirectObject)
            getTrailer().setInfo((DocumentInformation)getObject(((IndirectObject)info).getId(), ((IndirectObject)info).getGeneration(),
                DocumentInformation.class));
    }

    /**
     * Opens the document in the stream that the reference holds, which is left holding the stream
     * the document reads.
     */
    public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
            AtomicReference<ImageInputStream> stream)
    {
        PdfDocument document = new PdfDocument(stream.get(), options, userPassword, ownerPassword);
        // The holder is set to the stream the document keeps, the one it was given.
        stream.set(document.getStream());
        return document;
    }

    /**
     * Opens a document; with repair options the parser also accepts a cross-reference stream in a
     * file whose header says an older version.
     * @param inputPath the file to read when no stream is given
     * @param outputPath where a repaired copy would go (not used when reading)
     * @param options the repair options, or null
     * @param stream the data, or null to read inputPath
     * @param pwd the password
     */
    public static PdfDocument open(String inputPath, String outputPath, RepairOptions options, ImageInputStream stream,
            AtomicReference pwd) throws IOException
    {
        if (stream == null)
            stream = new FileImageInputStream(new File(inputPath));
        // Opened without a password, so an encrypted file is tried with the empty password.
        return new PdfDocument(stream, options, null, null);
    }

    /**
     * Checks the password as the user password, then as the owner password, and computes the file
     * key with which the strings and streams of the objects read are decrypted.
     */
    private void openEncryption(PdfObject encrypt, String userPassword, String ownerPassword)
    {
        EncryptionDictionary dict = (EncryptionDictionary)PdfObjectWriter.fromFilePdfObject(this, encrypt, EncryptionDictionary.class, true, null);
        // A one-element array serves as an out-parameter: the owner check is given it and can
        // change it, and the key below is computed from whatever it holds.
        String[] userPasswordHolder = { userPassword };
        // The owner password is checked only when the user check fails.
        if (!PdfEncryptionUtils.isUserPasswordCorrect(userPassword, dict, getTrailer())
                && !PdfEncryptionUtils.isOwnerPasswordCorrect(ownerPassword, null, dict, getTrailer(), userPasswordHolder))
            throw new PdfException("The password is neither the user nor the owner password");
        dict.setKey(PdfEncryptionUtils.computeEncryptionKey(userPasswordHolder[0], dict, getTrailer()));
        encryption = dict;
    }

    /**
     * The cryptographer of an object of an encrypted document, or null when the document is not
     * encrypted.
     */
    final Cryptographer getCryptographer(int id, int generation)
    {
        // Each object's cryptographer is made from its own number and generation.
        return encryption == null ? null : PdfEncryptionUtils.getCryptographer(encryption, null, id, generation);
    }

    final ImageInputStream getStream()
    {
        return stream;
    }

    public final PdfXrefTable getXrefTable()
    {
        return parser.getXrefTable();
    }

    public final PdfTrailer getTrailer()
    {
        return parser.getTrailer();
    }

    public final ProxyCache getProxyCache()
    {
        return proxyCache;
    }

    public final RepairOptions getRepairOptions()
    {
        return repairOptions;
    }

    /**
     * The parsed object of that number and generation, or null when the file has none.
     */
    public final PdfObject getFileObject(int id, int generation)
    {
        return parser.parse(id, generation);
    }

    /**
     * The object of that number and generation as the given type (a parsed object, a value, or a
     * typed object read from its dictionary); a typed object is made once.
     */
    public final Object getObject(int id, int generation, Class<?> type)
    {
        XrefEntry entry = getXrefTable().get(id, generation);
        // A missing or free entry gives null before any parsing.
        if (entry == null || entry.getIsFree())
            return null;
        Object known = typedObjects.get(entry);
        // The cache is used only when the cached object has the asked type. Asking for another
        // type parses and converts again.
        if (type.isInstance(known))
            return known;
        Object obj = PdfObjectWriter.fromFilePdfObject(this, parser.parse(entry), type, true, entry);
        // Only typed results are cached, so plain parsed objects are not recorded as read from
        // this document.
        if (obj != null && !(obj instanceof PdfObject))
            typedObjects.add(entry, obj);
        return obj;
    }

    /**
     * The catalog of the document, read once.
     */
    public final PdfCatalog getCatalog()
    {
        Object root = getTrailer().getRootObject();
        // A missing or direct /Root gives null.
        if (!(root instanceof IndirectObject))
            return null;
        return (PdfCatalog)getObject(((IndirectObject)root).getId(), ((IndirectObject)root).getGeneration(), PdfCatalog.class);
    }

    /**
     * Whether the object was read from this document.
     */
    public final boolean isReferencedObject(Object obj)
    {
        return typedObjects.contains(obj);
    }

    /**
     * The entry of an object read from this document, or null.
     */
    public final XrefEntry getXrefEntry(Object obj)
    {
        return typedObjects.get(obj);
    }

    /**
     * Adds the objects read from this document, with their entries, to a writer's references, so
     * that an update refers to them instead of writing them again.
     */
    public final void copyReferencedObjects(HashMap<Object, XrefEntry> references)
    {
        // Reads the catalog first, so it is among the recorded objects even if no caller has asked
        // for it yet; the result itself is not needed.
        getCatalog();
        for (Object obj : typedObjects.keySet())
            references.put(obj, typedObjects.get(obj));
    }

    /**
     * Follows a reference to the object it names, setting xref to that object's entry; any other
     * object is returned as it is.
     */
    public final PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> xref)
    {
        // Anything that is not a reference, null included, is returned unchanged and the holder is
        // not touched.
        if (!(obj instanceof IndirectObject))
            return obj;
        IndirectObject ref = (IndirectObject)obj;
        XrefEntry entry = getXrefTable().get(ref.getId(), ref.getGeneration());
        // A reference to a missing or free entry gives null and leaves the holder unchanged.
        if (entry == null || entry.getIsFree())
            return null;
        xref.set(entry);
        return parser.parse(entry);
    }

    /**
     * The /Count of the page tree that the catalog names.
     */
    public final int getPageCount()
    {
        // Follows /Root, then /Pages, then /Count, each possibly a reference. A missing or
        // wrong-typed step gives 0: with /Pages 3 0 R whose dictionary has /Count 12, the result
        // is 12. A real count is truncated.
        AtomicReference<XrefEntry> xref = new AtomicReference<XrefEntry>();
        PdfObject catalog = dereferenceFileObjectIfNeeded((PdfObject)getTrailer().getRootObject(), xref);
        PdfObject pages = catalog instanceof PdfDictionary ? dereferenceFileObjectIfNeeded(((PdfDictionary)catalog).get("Pages"), xref) : null;
        PdfObject count = pages instanceof PdfDictionary ? dereferenceFileObjectIfNeeded(((PdfDictionary)pages).get("Count"), xref) : null;
        return count instanceof PdfNumber ? ((PdfNumber)count).getIValue() : 0;
    }
}

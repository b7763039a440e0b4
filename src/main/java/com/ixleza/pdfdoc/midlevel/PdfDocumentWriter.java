/*
 * Writes a PDF to an ImageOutputStream by handing out one xref entry per object and writing every
 * object reachable from the catalog exactly once. The references map links each object to its
 * entry and is kept in step with the xref table; writePendingReferences keeps writing unwritten
 * entries until writing adds no new ones. writeDocument writes a complete file: header, objects,
 * xref table, trailer and end markers. appendNewObjects adds an update at the end of an existing
 * stream and needs an xref section chained to the previous one, for example through
 * addNewXrefTable. The writer also holds the PDF version, color space enforcement, peer documents
 * whose references may be shared, and password encryption with a nestable suspend count.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Encapsulates the process of writing a PDF document to a stream
 * 
 * The essential work in writing a PDF document involves walking the graph of
 * linked objects starting at the document catalog (which contains all pages and
 * other objects) and writing them all to the stream. Because the graph might
 * have cycles (e.g., pages pointing to their parent and vice versa) each object
 * is written once and only once, and any subsequent references to it use its
 * entry in the xref table.
 */
@AtalaInternal
public class PdfDocumentWriter {

    /**
     * The stream being written
     */
    private ImageOutputStream outputStream;

    /**
     * The writer to write to the stream
     */
    private IndentedPdfWriter writer;
    /**
     * This is the pending section of the XREF table that accumulates as objects
     * are written
     */
    private PdfXrefTable xrefTable;

    /**
     * The stream offset where the xref table will begin
     */
    private long xrefOffset;

    /**
     * Map for quickly connecting an object to its index in the table
     */
    private HashMap<Object, XrefEntry> references = new HashMap<Object, XrefEntry>();

    /**
     * The PDF version
     */
    private double version;

    /**
     * The document information for the document
     */
    private DocumentInformation documentInformation = null;

    /**
     * Set by every new reference and cleared at the start of each pass in writePendingReferences,
     * so a pass can tell whether writing an object registered more objects.
     */
    private boolean referencesAdded = false;

    /**
     * Stream position where the header began; -1 means writeDocumentHeader has not run, and
     * rewriteDocumentHeader refuses to work in that state.
     */
    private long headerOffset = -1;

    private DocumentDescriptor documentDescriptor;
    /**
     * NONE until areColorSettingsAcceptable or setGlobalColorspace fixes it; prepareDocument only
     * adds an output intent once it is something else.
     */
    private ColorspaceType globalColorspace = ColorspaceType.NONE;

    /**
     * Built by setPassword together with the encryption dictionary and reused by writeDocument, so
     * the ID used for the keys is the one written in the trailer.
     */
    private PdfTrailer trailer = null;
    private EncryptionDictionary encryption;
    /**
     * Nesting depth of suspendEncryption calls; encryption is active only while this is zero.
     */
    int encryptionSuspendCount = 0;
    /**
     * Characters written after the '%' on the line following the version string
     */
    private static char[] binaryHeaderBytes = { '\u00e2', '\u00e3', '\u00cf', '\u00d3' };
    /**
     * Documents consulted by hasReference and createReference so objects they already number are
     * not numbered again.
     */
    private List<PdfDocument> peerDocuments;
    private CloneServices cloneServices;

    /**
     * The set in effect when setPassword runs is the one copied into the encryption dictionary, so
     * permissions must be set before the password.
     */
    private EnumSet<DocumentPermission> permissions = DocumentPermission
            .getDefault();
    private boolean encryptMetadata = true;

    private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;

    private URI baseUri;
    OutputIntentProvider outputIntentProvider;
    private boolean usePeerDocumentsForReferences;

    private DateTime signingTime;

    /**
     * Each constructor creates the line writer on the same stream and loads the version from the
     * descriptor; the two without an xref table argument start a fresh table and reserve its row
     * 0, while the others use the given table as it is.
     */
    public PdfDocumentWriter(ImageOutputStream outputStream,
            DocumentDescriptor documentDescriptor) {
        this.outputStream = outputStream;
        this.writer = new IndentedPdfWriter(this.outputStream);

        xrefTable = new PdfXrefTable();
        xrefTable.add(); // add 0 row
        this.documentDescriptor = documentDescriptor;
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream outputStream) {
        this.outputStream = outputStream;
        this.writer = new IndentedPdfWriter(this.outputStream);
        xrefTable = new PdfXrefTable();
        xrefTable.add(); // add 0 row
        this.documentDescriptor = new DefaultDocumentDescriptor();
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream outputStream,
            PdfXrefTable xrefTable) {
        this.outputStream = outputStream;
        this.writer = new IndentedPdfWriter(this.outputStream);
        this.xrefTable = xrefTable; // new section !!

        this.documentDescriptor = new DefaultDocumentDescriptor();
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream outputStream,
            PdfXrefTable xrefTable, DocumentDescriptor documentDescriptor) {
        this.writer = new IndentedPdfWriter(outputStream);
        this.outputStream = outputStream;
        this.xrefTable = xrefTable;
        this.documentDescriptor = documentDescriptor;
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
    }

    /**
     * Return the string that comprises the document header
     * 
     * @return The string
     */
    public String getHeaderString() {
        // Double.toString gives "1.7" for version 1.7 and "2.0" for version 2, so the header
        // always carries a decimal point.
        return stringTable[8] + Double.toString(version);

    }

    /**
     * Writes the document header (i.e. the first two lines or so)
     */
    public void writeDocumentHeader() throws IOException {
        // Remembered so rewriteDocumentHeader can later patch the version in place.
        headerOffset = this.writer.getBaseStream().getStreamPosition();
        this.writeCommentNoSpace(getHeaderString());
        this.getWriter().print('%');
        for (char b : binaryHeaderBytes) {
            this.getWriter().print(b);
        }
        this.getWriter().println();

    }

    /**
     * Patches the header after a version change without moving anything already written after it.
     */
    public void rewriteDocumentHeader() throws IOException {
        if (headerOffset == -1)
            throw new PdfException(stringTable[14]);

        long streamPosition = writer.getBaseStream().getStreamPosition();

        String header = this.getHeaderString();
        // Only one byte is overwritten, so the header keeps its length and the offsets already
        // recorded for later objects stay valid.
        writer.getBaseStream().seek(headerOffset + header.length());
        byte last = (byte) header.charAt(header.length() - 1);
        writer.getBaseStream().writeByte(last);
        // Restores the position so writing resumes where it was before the patch.
        writer.getBaseStream().seek(streamPosition);
    }

    /**
     * Write the whole document (optionally with header)
     */
    public void writeDocument(PdfCatalog catalog, boolean writeHeader)
            throws IOException {
        // Runs before anything is written because it may add output intents and metadata to the
        // catalog, which must be in place when the catalog is serialized.
        prepareDocument(catalog);
        if (writeHeader)
            this.writeDocumentHeader();
        // The catalog is registered before it is written so it has an entry before any object it
        // points to is numbered.
        XrefEntry catalogEntry = createReference(catalog);
        // isWritable holds back only CryptFilterDict keys whose delay flag is set; clearing the
        // flag here keeps this object from being held back when pending references are written.
        if (catalog.getPerms() != null
                && catalog.getPerms().getDocMDP() != null)
            catalog.getPerms().getDocMDP().setDelayWriting(false);
        catalog.toStream(catalogEntry, this);
        // The info and encryption dictionaries only get entries here; writePendingReferences then
        // writes them with everything else still pending.
        if (this.getDocumentInformation() != null) {
            createReference(this.getDocumentInformation());
        }
        if (this.getEncryption() != null) {
            createReference(this.getEncryption());
        }
        writePendingReferences();
        this.getXrefTable().toStream(null, this);
        this.writer.println(stringTable[4]);
        // Reuses the trailer built by setPassword when encryption is on, so its ID and Encrypt
        // entry survive.
        final PdfTrailer trailer = this.trailer != null ? this.trailer : new PdfTrailer();
        if (documentDescriptor.getEnforceDocumentID()
                && trailer.getID() == null)
            trailer.generateAndAssignDocumentID();
        trailer.setInfo(documentInformation);
        trailer.setRoot(catalog);
        // Size is read after all objects are registered, so it counts every row including row 0.
        trailer.setSize(this.getXrefTable().getCount());
        trailer.toStream(null, this);
        this.writer.println(stringTable[3]);
        // Prints the last value given to setXrefOffset, or 0 if it was never set.
        this.writer.println(getXrefOffset());
        this.writeCommentNoSpace(stringTable[2]);
        // Clone tasks for the END_EOF phase run only after the end marker is written.
        cloneServices.processTasks(ClonePhase.END_EOF, this);
    }

    /**
     * Loads the PDF version from the descriptor.
     */
    private void loadVersion() {
        version = documentDescriptor.getPdfVersion();
    }

    /**
     * Applies the descriptor's requirements to the catalog before writing.
     */
    private void prepareDocument(PdfCatalog pdfCatalog) {

        // Because the version is loaded from the descriptor, a mismatch means setVersion changed
        // it later; for example descriptor 1.4 and version 1.7 throws here.
        if (!(documentDescriptor instanceof DefaultDocumentDescriptor)) {
            if (getVersion() != documentDescriptor.getPdfVersion()) {
                throw new PdfException(
                        stringTable[1]
                                + Double.toString(getVersion())
                                + stringTable[0] + Double
                                .toString(documentDescriptor.getPdfVersion()));
            }

        }
        // Needs an OutputIntentProvider to have been set, since one intent is requested for the
        // global color space.
        if (documentDescriptor.getMakeOutputIntentAnICCColorSpace()) {
            if (globalColorspace != ColorspaceType.NONE) {
                OutputIntentArray outputIntents = new OutputIntentArray();
                pdfCatalog.setOutputIntents(outputIntents);
                OutputIntent intent = this.getOutputIntentProvider()
                        .provideIntent(this.globalColorspace);
                pdfCatalog.getOutputIntents().add(intent);
            }
        }

        // The metadata is built from the document information, so the information should be set
        // before writing.
        if (documentDescriptor.getPdfDocumentInformationMustMatchXMP()) {
            DocumentMetadata metadata = new DocumentMetadata(
                    getDocumentInformation());
            pdfCatalog.setMetadata(metadata);
        }
        if (documentDescriptor.getVisibleFontsMustBeEmbedded()) {
            // font embedding is not enforced here
        }
    }

    /**
     * Writes one object at once instead of waiting for the catalog walk, then writes any objects
     * it registered, so nothing it points to is left pending.
     */
    public void writeObjectEarly(PdfObjectWriter pdfObjectWriter)
            throws IOException {
        XrefEntry reference = getReference(pdfObjectWriter);
        if (reference.isUnwritten())
            pdfObjectWriter.toStream(reference, this);
        writePendingReferences();
    }

    public void writeObjectEarly(PdfWritable pdfObject) throws IOException {
        XrefEntry reference = getReference(pdfObject);
        if (reference.isUnwritten())
            pdfObject.toStream(reference, this);
        writePendingReferences();
    }

    /**
     * Unlike writeComment, no prefix string is printed before the text.
     */
    public final void writeCommentNoSpace(String comment) throws IOException {
        this.writer.print("");
        this.writer.println(comment);
    }

    public final void writeComment(String comment) throws IOException {
        this.writer.print(stringTable[19]);
        this.writer.println(comment);
    }

    /**
     * One property context is shared by every object written during the call.
     */
    public void writePendingReferences() throws IOException {
        PdfPropertyContext propertyContext = new PdfPropertyContext();
        boolean keepGoing;
        // Writing an object may add new references, so the scan stops as soon
        // as one was added and starts over until nothing is left to write

        do {
            // A pass that writes nothing ends the loop; any write forces one more pass.
            keepGoing = false;
            referencesAdded = false;
            // The pass breaks after a write that registered new references, since continuing to
            // iterate a HashMap changed during iteration would throw
            // ConcurrentModificationException.
            for (Object key : references.keySet()) {
                XrefEntry xrefEntry = this.findReference(key);
                if (xrefEntry.isUnwritten()) {
                    // Unwritten but unwritable keys are skipped and do not keep the loop going, so
                    // a delayed CryptFilterDict stays pending.
                    if (isWritable(key)) {
                        keepGoing = true;

                        PdfObjectWriter.writeObject(key, xrefEntry, this,
                                propertyContext);
                        // check to see if we added anything
                        if (referencesAdded)
                            break;
                    }
                }
            }
        } while (keepGoing);
    }

    public List<PdfDocument> getPeerDocuments() {
        return peerDocuments;
    }

    public void setPeerDocuments(List<PdfDocument> peerDocuments) {
        this.peerDocuments = peerDocuments;
    }

    /**
     * True when any peer document already numbers the object; an empty peer list gives false.
     */
    private boolean isReferencedByPeer(Object obj) {
        for (PdfDocument peerDoc : getPeerDocuments()) {
            if (peerDoc.isReferencedObject(obj)) {
                return true;
            }
        }
        return false;
    }

    public final CloneServices getCloneServices() {
        return cloneServices;
    }

    public void setCloneServices(CloneServices value) {
        cloneServices = value;
    }

    /**
     * Only CryptFilterDict objects can be held back, and only while their delay flag is set.
     */
    private boolean isWritable(Object key) {
        if (key instanceof CryptFilterDict) {
            CryptFilterDict cfd = (CryptFilterDict) key;
            return !cfd.getDelayWriting();
        } else {
            return true;
        }
    }

    public void appendNewObjects(PdfDocument doc) throws IOException {
        appendNewObjects(doc, true);
    }

    /**
     * Adds a new revision at the end of an existing stream.
     */
    public void appendNewObjects(PdfDocument doc, boolean copyReferences)
            throws IOException {
        // Copying the peer document's references into this map lets its existing objects keep
        // their numbers.
        if (copyReferences)
            doc.copyReferencedObjects(references);
        // An update must chain to the previous xref section, so a section with no next one is
        // rejected.
        if (xrefTable.getNext() == null)
            throw new RuntimeException(stringTable[23]);
        // append at the end of the stream
        getWriter().getBaseStream().seek(this.getWriter().getBaseStream().length());
        // Writing starts after a newline at the end of the stream, leaving earlier bytes
        // untouched.
        getWriter().println();
        writePendingReferences();
        PdfTrailer trailer = buildAppendTrailer(doc);
        // If the previous revision used an xref stream, the new section is written as an xref
        // stream object registered like any other object; otherwise a classic table is written,
        // followed by the trailer.
        if (xrefTable.fromXrefStream()) {
            PdfXrefSection section = PdfXrefSection.createFrom(this, trailer);
            this.getReference(section);
            xrefTable.removeRootLink();
            section.toStream(null, this);
        } else {
            xrefTable.toStream(null, this);
            getWriter().println(stringTable[20]);
            trailer.toStream(null, this);
        }
        getWriter().println(stringTable[21]);
        getWriter().println(getXrefOffset());
        this.writeCommentNoSpace(stringTable[22]);
        // Same END_EOF clone step as writeDocument, run after the end marker.
        cloneServices.processTasks(ClonePhase.END_EOF, this);
    }

    /**
     * Builds the trailer for an appended revision and points Prev at the previous xref section.
     */
    private PdfTrailer buildAppendTrailer(PdfDocument doc) {
        PdfTrailer trailer = null;
        PdfTrailer origTrailer = doc.getTrailer();
        // A cloned original trailer keeps its other entries but gets a new document ID; with no
        // original, the password trailer or a new one is used.
        if (origTrailer != null) {
            trailer = (PdfTrailer) origTrailer.clone();
            trailer.generateAndAssignDocumentID();
            if (trailer.getExtraEntries().get(stringTable[5]) != null)
                trailer.getExtraEntries().remove(stringTable[7]);

        } else {
            trailer = this.trailer != null ? this.trailer : new PdfTrailer();
        }
        if (documentInformation != null)
            trailer.setInfo(documentInformation);
        trailer.setRoot(doc.getCatalog());
        // Size counts rows in the current section, so rows registered by writePendingReferences
        // are included.
        trailer.setSize(getXrefTable().getCount());

        long offset = xrefTable.getNext().getOriginalStreamOffset();

        // A previous section without a positive original offset cannot be named by Prev, so
        // building stops here.
        if (offset <= 0)
            throw new RuntimeException(stringTable[6]);

        trailer.setPrev((int) offset);
        return trailer;
    }

    /**
     * Local entries are checked first; peer documents decide the rest depending on the peer mode.
     */
    public boolean hasReference(Object obj) {
        XrefEntry xrefEntry = this.findReference(obj);
        if (xrefEntry != null)
            return true;

        // In peer mode a peer's object counts without being registered here, because
        // createReference would return the peer's entry anyway.
        if (this.getUsePeerDocumentsForReferences())
            return this.isReferencedByPeer(obj);
        // an object known to a peer document is registered in this writer too
        else if (this.isReferencedByPeer(obj)) {
            // Outside peer mode the object gets a new entry in this writer, so it will be written
            // into this stream.
            this.getReference(obj); // force copy
            return true;

        }
        return false;
    }

    /**
     * Indicate that an object is about to be written at the current stream
     * position
     * 
     * @param obj
     *            The object being written
     */
    public void beginWritingReferenceableObject(Object obj) throws IOException {
        // Gets the entry, creating one if needed, and stamps it with the current position, which
        // later becomes the offset in the xref table.
        XrefEntry xrefEntry = this.getReference(obj);

        // A second call for the same object throws, naming its class, ID and generation, which
        // keeps each object written at most once.
        if (xrefEntry.isUnwritten())
            xrefEntry.setOffset(writer.getBaseStream().getStreamPosition());
        else
            throw new IllegalArgumentException(
                    stringTable[12]
                            + obj.getClass().getName()
                            + stringTable[13]
                            + xrefEntry.getID()
                            + stringTable[11]
                            + xrefEntry.getGeneration());
    }

    /**
     * Get an entry from the reference table
     * 
     * @param obj
     *            The object being referenced
     * @return The XrefEntry for the object, or the next available entry if not
     *         found
     */
    public final XrefEntry getReference(Object obj) {
        // Repeated calls with the same object return the same entry, so the first call fixes the
        // object number.
        XrefEntry entry = findReference(obj);
        if (entry == null)
            entry = createReference(obj);
        return entry;
    }

    /**
     * Find an object in the reference table
     * 
     * @param obj
     *            The object being referenced
     * @return The XrefEntry for the object, or null if not found
     */
    private final XrefEntry findReference(Object obj) {
        // A ContentGraphics is stored under its deferred stream, so both map to one entry;
        // createReference and addReference apply the same mapping.
        if (obj instanceof ContentGraphics) {
            obj = ((ContentGraphics) obj).getDeferredStream();
        }
        return references.get(obj);
    }

    /**
     * Assigns a new entry unless a peer document already has one for the object.
     */
    private final XrefEntry createReference(Object obj) {
        // A peer's entry is returned without being stored in references or setting
        // referencesAdded, so this writer never writes that object itself.
        if (this.getUsePeerDocumentsForReferences()) {
            for (PdfDocument peerDoc : getPeerDocuments()) {
                XrefEntry peerEntry = peerDoc.getXrefEntry(obj);
                if (peerEntry != null) {
                    return peerEntry;
                }
            }
        }

        // Not found in a peer, so continue adding to the reference list
        if (obj instanceof ContentGraphics) {
            obj = ((ContentGraphics) obj).getDeferredStream();
        }
        // Add the new entry to the xref table
        XrefEntry entry = xrefTable.add();
        // Marked in use and given offset -1 until beginWritingReferenceableObject records its real
        // position.
        entry.setIsFree(false);
        entry.setOffset(-1);
        // Add an new one ...
        references.put(obj, entry);
        // Signals writePendingReferences that its current scan of the map is out of date.
        referencesAdded = true;
        return entry;
    }

    /**
     * Adds a reference in the table to the object ... used by clone to preserve
     * old references
     * 
     * @param obj
     *            The object being added
     * @param xrefEntry
     *            the reference table entry
     * @return The reference added to the table
     */
    public final XrefEntry addReference(Object obj, XrefEntry xrefEntry) {
        // Registers a caller-supplied entry, keeping its ID and generation for a cloned object.
        if (obj instanceof ContentGraphics) {
            obj = ((ContentGraphics) obj).getDeferredStream();
        }

        xrefTable.add(xrefEntry);
        xrefEntry.setIsFree(false);
        // The offset is reset so the object is treated as not yet written in this stream and gets
        // a new position when written.
        xrefEntry.setOffset(-1);
        references.put(obj, xrefEntry);
        referencesAdded = true;
        return xrefEntry;
    }

    /**
     * Called by code that needs at least minVersion; what happens depends on the mismatch action.
     */
    public void conditionallyThrowOnBadVersion(double minVersion)
            throws IOException {
        if (this.getVersionMismatchAction() == VersionMismatchAction.IGNORE)
            return;
        // A version of 0 or less skips the check entirely.
        if (version <= 0)
            return; // no test
        // Example: version 1.4, minVersion 1.6: THROW throws, REWRITE sets 1.6 and patches the
        // header, and any other action does nothing.
        if (minVersion > this.version) {
            if (this.getVersionMismatchAction() == VersionMismatchAction.THROW)
                throw new IllegalArgumentException(
                        stringTable[17] + minVersion
                                + stringTable[18] + version);
            // REWRITE needs the header to have been written already, or rewriteDocumentHeader
            // throws.
            if (this.getVersionMismatchAction() == VersionMismatchAction.REWRITE) {
                setVersion(minVersion);
                rewriteDocumentHeader();
            }
        }
    }

    /**
     * Starts a new xref section for an incremental update, with its own row 0, placed in front of
     * the current one.
     */
    public void addNewXrefTable() {
        PdfXrefTable next = new PdfXrefTable();
        next.add();
        // The chained section is what appendNewObjects and buildAppendTrailer read for the Prev
        // offset.
        next.setNext(xrefTable);
        // The new section uses the same format, xref stream or classic, as the section it follows.
        next.setFromXrefStream(xrefTable.fromXrefStream());
        xrefTable = next;
    }

    /**
     * Gets the color space currently established for the document. NONE means
     * that the color space has not yet been determined.
     * 
     * @return The colorspace type.
     */
    public final ColorspaceType getGlobalColorspace() {
        return this.globalColorspace;
    }

    public final void setGlobalColorspace(ColorspaceType colorspace) {
        this.globalColorspace = colorspace;
    }

    private boolean isDeviceColorspace(ColorspaceType cspace) {
        switch (cspace) {
        case DEVICE_RGB:
        case DEVICE_CMYK:
        case DEVICE_GRAY:
            return true;
        }
        return false;
    }

    /**
     * Checks whether the given color space may be used in the document when
     * color profile settings are enforced; may establish the document's global
     * color space.
     * 
     * @param colorSettings
     *            The color space to check
     * @return Whether the color space is acceptable
     */
    public boolean areColorSettingsAcceptable(ColorspaceType colorSettings) {
        // Example with enforcement on and no global space: DEVICE_RGB becomes the global space and
        // passes; a later DEVICE_CMYK fails; DEVICE_GRAY always passes; NONE fails; any other type
        // throws unless it equals the global space.
        if (!documentDescriptor.getEnforceColorProfileSettings())
            return true;

        if (colorSettings == ColorspaceType.NONE)
            return false;

        if (isDeviceColorspace(colorSettings) && this.globalColorspace == colorSettings)
            return true;

        // Only CMYK or RGB can become the global space here; gray never fixes it.
        if (this.globalColorspace == ColorspaceType.NONE
                && (colorSettings == ColorspaceType.DEVICE_CMYK || colorSettings == ColorspaceType.DEVICE_RGB))
            this.globalColorspace = colorSettings;
        if (this.globalColorspace == colorSettings)
            return true;

        if (colorSettings == ColorspaceType.DEVICE_RGB
                || colorSettings == ColorspaceType.DEVICE_CMYK)
            return false;
        if (colorSettings == ColorspaceType.DEVICE_GRAY)
            return true;

        // any other color space is illegal
        throw new PdfException(stringTable[9] + colorSettings.nameString());
    }

    /**
     * Gives newObj the object number that oldObj has in the peer document, unless the target
     * writer already knows newObj.
     */
    public static <T> T replaceReferencedObject(T oldObj, T newObj,
            PdfDocument peerDocument, PdfDocumentWriter targetWriter) {
        if (targetWriter.hasReference(newObj))
            return newObj;
        XrefEntry entry = peerDocument.getXrefEntry(oldObj);
        return replaceReferencedObject(oldObj, newObj, entry, targetWriter);
    }

    /**
     * Registers newObj under a new entry copied from the given one, so the target writes it under
     * the same number.
     */
    public static <T> T replaceReferencedObject(T oldObj, T newObj,
            XrefEntry xrefEntry, PdfDocumentWriter targetWriter) {

        // the new entry keeps id and generation, but not the offset
        XrefEntry newEntry = new XrefEntry(xrefEntry.getID(), 0,
                xrefEntry.getGeneration());
        newEntry.setIsFree(false);
        targetWriter.addReference(newObj, newEntry);
        return newObj;
    }

    public void setPassword(String userPassword, String ownerPassword) {
        // A missing owner password falls back to the user password; a missing user password turns
        // encryption off and drops the trailer.
        if (ownerPassword == null)
            ownerPassword = userPassword;
        if (userPassword == null) {
            trailer = null;
            encryption = null;
            return;
        }
        // The document ID is assigned before the keys are computed, and the same trailer is passed
        // to the key computation and later written.
        trailer = new PdfTrailer();
        trailer.generateAndAssignDocumentID();
        encryption = createEncryptionDictionary();
        PdfEncryptionUtils.computeEncryptionKeys(ownerPassword, userPassword, encryption,
                trailer);
        trailer.setEncrypt(encryption);
    }

    /**
     * Builds a version 2, revision 3 dictionary with a 128-bit key from the permissions and
     * metadata flag set at this moment.
     */
    private EncryptionDictionary createEncryptionDictionary() {
        EncryptionDictionary dict = new EncryptionDictionary();
        dict.setFilter(stringTable[16]);
        dict.setV(2);
        dict.setLength(128);
        dict.setR(3);
        // Copying first keeps the caller's permission set from gaining the reserved bits added
        // next.
        EnumSet<DocumentPermission> permissionSet = EnumSet.copyOf(getPermissions());
        permissionSet.addAll(DocumentPermission.getAllReserved());
        dict.setP(permissionSet);
        dict.setEncryptMetadata(getEncryptMetadata());
        return dict;
    }

    /**
     * False when no password is set or while any suspend is still open.
     */
    public boolean isEncrypting() {
        if (encryption == null)
            return false;
        return this.encryptionSuspendCount == 0;

    }

    /**
     * Calls can nest; each needs a matching resumeEncryption before encryption applies again.
     */
    public void suspendEncryption() {
        this.encryptionSuspendCount++;
    }

    public void resumeEncryption() {
        this.encryptionSuspendCount--;
        // Resuming more often than suspending throws.
        if (this.encryptionSuspendCount < 0)
            throw new PdfException(stringTable[10]);
    }

    public Encryption getEncryption() {
        return encryption;
    }

    /**
     * Returns the stored set itself, so changes to it affect the next setPassword call.
     */
    public final EnumSet<DocumentPermission> getPermissions() {
        return permissions;
    }

    public final void setPermissions(EnumSet<DocumentPermission> value) {
        // Stores a copy, so later changes to the caller's set do not affect this writer.
        permissions = EnumSet.copyOf(value);
    }

    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean value) {
        encryptMetadata = value;
    }

    public final PdfXrefTable getXrefTable() {
        return xrefTable;
    }

    public final IndentedPdfWriter getWriter() {
        return writer;
    }

    public final long getXrefOffset() {
        return xrefOffset;
    }

    public final void setXrefOffset(long value) {
        xrefOffset = value;
    }

    public final double getVersion() {
        return version;
    }

    public final void setVersion(double value) {
        // Versions below 1 are rejected here, while loadVersion takes the descriptor value without
        // this check.
        if (value < 1) {
            throw new IllegalArgumentException(stringTable[15]);
        }
        version = value;
    }

    public final DocumentInformation getDocumentInformation() {
        return documentInformation;
    }

    public final void setDocumentInformation(DocumentInformation value) {
        documentInformation = value;
    }

    public final DocumentDescriptor getDocumentDescriptor() {
        return documentDescriptor;
    }

    public final VersionMismatchAction getVersionMismatchAction() {
        return versionMismatchAction;
    }

    public final void setVersionMismatchAction(VersionMismatchAction value) {
        versionMismatchAction = value;
    }

    public final URI getBaseUri() {
        return baseUri;
    }

    public final void setBaseUri(URI value) {
        baseUri = value;
    }

    public final OutputIntentProvider getOutputIntentProvider() {
        return outputIntentProvider;
    }

    public final void setOutputIntentProvider(OutputIntentProvider value) {
        outputIntentProvider = value;
    }

    public final boolean getUsePeerDocumentsForReferences() {
        return usePeerDocumentsForReferences;
    }

    public final void setUsePeerDocumentsForReferences(boolean value) {
        usePeerDocumentsForReferences = value;
    }

    public final org.joda.time.DateTime getSigningTime() {
        return signingTime;
    }

    public final void setSigningTime(org.joda.time.DateTime value) {
        signingTime = value;
    }

    /**
     * Messages and PDF keywords used by this class, filled once when the class loads.
     */
    static private final String[] stringTable;

    static {
        stringTable = new String[24];
        stringTable[0] = decode("");
        stringTable[1] = decode("");
        stringTable[2] = decode("");
        stringTable[3] = decode("");
        stringTable[4] = decode("");
        stringTable[5] = decode("");
        stringTable[6] = decode("");
        stringTable[7] = decode("");
        stringTable[8] = decode("");
        stringTable[9] = decode("");
        stringTable[10] = decode("");
        stringTable[11] = decode("");
        stringTable[12] = decode("");
        stringTable[13] = decode("");
        stringTable[14] = decode("");
        stringTable[15] = decode("");
        stringTable[16] = decode("");
        stringTable[17] = decode("");
        stringTable[18] = decode("");
        stringTable[19] = decode("");
        stringTable[20] = decode("");
        stringTable[21] = decode("");
        stringTable[22] = decode("");
        stringTable[23] = decode("");
    }

    /**
     * Decodes a stored string by XOR-ing each character with a mask that
     * repeats every five characters.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with a mask chosen by its index modulo 5, and the text is
        // rewritten in place in the copied array.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 68;
                break;
            case 1:
                mask = 30;
                break;
            case 2:
                mask = 66;
                break;
            case 3:
                mask = 116;
                break;
            default:
                mask = 38;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        // Interning lets equal strings share one instance.
        return new String(chars).intern();
    }
}

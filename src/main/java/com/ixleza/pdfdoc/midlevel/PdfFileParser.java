/*
 * Reads a PDF file's cross-reference structure and loads objects through it. parsePdfFile takes
 * the header version, moves to the cross-reference start, and walks the chain of sections. Each
 * section is either a classic table with a trailer or a cross-reference stream, and the walk
 * follows each trailer's previous offset. The tables collected are then linked into one lookup
 * chain, and the first trailer becomes the main one. parse resolves an object by its xref entry
 * through the stack parser. objectLoader and xrefTable are set only by parsePdfFile, so parse and
 * parseFromSpecific rely on it being called first.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * Stores the outcome of one parsePdfFile call in its fields and reads everything through the
 * single shared stream, whose position each step moves.
 */
@AtalaInternal
public class PdfFileParser {
    private ImageInputStream stream;

    private PdfCharUtil tokenizer;

    private PdfStackParser objectLoader;

    private PdfDocument context;

    /**
     * Stays 1.0 until parsePdfFile replaces it with the version found in the header; it decides
     * whether cross-reference streams are accepted.
     */
    private double version = 1.0;

    /**
     * When set, cross-reference streams are read even if the header version is below 1.5.
     */
    private boolean lenient;

    /**
     * The trailer of the first section read, from the start position; it is the only one parsed as
     * the main trailer.
     */
    private PdfTrailer trailer = null;

    /**
     * Trailers in the order their sections were visited, first-read section first.
     */
    private List<PdfTrailer> allTrailers;

    private PdfXrefTable xrefTable;

    /**
     * Written on every stream-section visit, so the last such section decides its value.
     */
    private boolean wasIncorrectVersion;

    /**
     * Messages and keywords indexed by number, filled by the static block.
     */
    private static final String[] stringTable;

    public final PdfTrailer getTrailer() {
        return trailer;
    }

    public final List<PdfTrailer> getAllTrailers() {
        return allTrailers;
    }

    public PdfXrefTable getXrefTable() {
        return xrefTable;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public double getVersion() {
        return version;
    }

    public PdfFileParser(PdfDocument context, ImageInputStream stream,
            boolean lenient) {
        this.context = context;
        this.stream = stream;
        tokenizer = new PdfCharUtil(stream);
        this.lenient = lenient;
    }

    public void parsePdfFile() {
        try {
            // A negative result means no usable version was found, and parsing stops.
            double version = tokenizer.approximateVersion();
            if (version < 0.0) {
                throw new PdfParseException(stringTable[13]);
            }
            this.version = version;

            if (!tokenizer.goToXref())
                throw new PdfParseException(stringTable[10]);
            objectLoader = new PdfStackParser(context, stream);
            List<PdfTrailer> trailers = new ArrayList<PdfTrailer>();
            List<PdfXrefTable> tables = new ArrayList<PdfXrefTable>();
            // Starts from wherever goToXref left the stream.
            readXrefChain(stream.getStreamPosition(), trailers, tables);
            if (tables == null || tables.size() == 0) {
                throw new PdfParseException(stringTable[12]);
            }
            xrefTable = chainXrefTables(tables);
            allTrailers = trailers;
            // Trailers and tables are added in pairs, so a non-empty table list guarantees this
            // element exists.
            trailer = trailers.get(0);
        } catch (IOException e) {
            throw new PdfParseException(stringTable[11] + e.getMessage());
        }
    }

    /**
     * Links each table to the next one read; for tables A, B and C it sets A→B and B→C and returns
     * A, so lookups search the first-read section first. The list must not be empty.
     */
    private PdfXrefTable chainXrefTables(List<PdfXrefTable> tables) {
        for (int i = 0; i < (tables.size() - 1); i++)
            tables.get(i).setNext(tables.get(i + 1));
        return tables.get(0);
    }

    /**
     * Returns null when the table chain has no entry for this id and generation.
     */
    public PdfObject parse(int id, int generation) {
        PdfXrefTable xref = getXrefTable();
        XrefEntry entry = xref.get(id, generation);
        if (entry == null) {
            return null;
        }
        return parse(entry);
    }

    /**
     * Runs the loader for the entry and then returns whatever object the entry holds; an
     * IOException becomes a PdfException naming the object id.
     */
    public PdfObject parse(XrefEntry entry) {
        try {
            objectLoader.load(entry.getID(), entry.getGeneration(), true);
        } catch (IOException e) {
            throw new PdfException(stringTable[7] + entry.getID()
                    + stringTable[8] + e.getMessage());
        }
        return entry.getObj();
    }

    public PdfObject parseFromSpecific(XrefEntry entry) throws IOException {
        return objectLoader.loadFromSpecific(entry, true);
    }

    /**
     * Follows previous offsets until one is zero or negative, or a section cannot be read.
     * visitedOffsets stops a loop: with offsets 5000, then 1200, then 5000 again, the walk reads
     * two sections and halts.
     */
    private void readXrefChain(long start, List<PdfTrailer> trailers,
            List<PdfXrefTable> tables) throws IOException {
        long offset = start;
        Set<Long> visitedOffsets = new HashSet<Long>();

        boolean firstSection = true;
        while (offset > 0) {
            if (!visitedOffsets.add(offset)) {
                break;
            }
            stream.seek(offset);
            PdfToken tok = tokenizer.getToken();
            if (tok == null) {
                throw new PdfParseException(stringTable[2]);
            }

            // A valid start is either the table keyword or a number beginning an object
            // definition.
            if (!tok.getText().equals(stringTable[1])
                    && tok.getTokenType() != PdfTokenType.NUMBER) {
                // The offset points at neither marker; search nearby instead.
                offset = scanForMarker(offset);
                // The stream is re-read at the position the scan found.
                stream.seek(offset);
                tok = tokenizer.getToken();
            }

            // Both stay null when the token is a number, the version is below 1.5, and lenient is
            // off; the loop then ends below.
            PdfXrefTable table = null;
            PdfTrailer trailer = null;
            if (tok.getText().equals(stringTable[3]))
            {
                // Cross-ref table, w/trailer.
                AtomicReference<PdfTrailer> trailerRef = new AtomicReference<PdfTrailer>();

                table = readXrefSection(offset, trailerRef, firstSection);
                trailer = trailerRef.get();

            } else if (version >= 1.5 || lenient) {
                // Cross-ref stream at this offset
                setWasIncorrectVersion(version < 1.5);
                // A cross-reference stream begins with its object number, so any other token here
                // is rejected.
                if (tok.getTokenType() == PdfTokenType.NUMBER) {
                    PdfXrefSection sect = readXrefTableSection(offset,
                            firstSection);
                    if (sect != null) {
                        table = sect.getMLPdfXrefTable();
                        table.setOriginalStreamOffset(offset);
                        trailer = sect.getMLPdfTrailer();
                    }
                } else {
                    throw new PdfException(stringTable[4]);
                }

            }
            // Later sections are parsed as non-main trailers.
            firstSection = false;
            // Sections already collected are kept when the walk stops early.
            if (table == null || trailer == null) {
                break;
            }
            tables.add(table);
            trailers.add(trailer);
            // A zero previous offset ends the loop at the while test.
            offset = trailer.getPrev();
        }
    }

    /**
     * Reads the xref table at pos and stores the trailer that follows it in
     * trailer.
     */
    private PdfXrefTable readXrefSection(long pos,
            AtomicReference<PdfTrailer> trailer, boolean firstSection) {
        PdfXrefTable table;

        try {
            // Constructing the table consumes its rows, which leaves the stream at the trailer;
            // that is why the trailer is read from the current position afterwards.
            table = new PdfXrefTable(pos, stream);
        } catch (Exception ex) {
            throw new PdfParseException(stringTable[24] + ex.getMessage());
        }
        try {
            trailer.set(readTrailer(stream.getStreamPosition(), firstSection));
        } catch (PdfException pdfex) {
            // A PdfException passes through unchanged, so its message is not wrapped a second
            // time.
            throw pdfex;
        } catch (Exception ex) {
            throw new PdfParseException(stringTable[25] + ex.getMessage());
        }

        return table;
    }

    private PdfTrailer readTrailer(long trailerPosition, boolean isMainTrailer)
            throws IOException {
        // A null dictionary means there is no trailer, which is an error.
        PdfDictionary pdfDict = readDictionaryAt(trailerPosition);
        if (pdfDict != null)
            return PdfTrailer.createFrom(pdfDict, isMainTrailer);
        throw new PdfParseException(stringTable[0]);
    }

    /**
     * Pops objects until one is a dictionary or converts as a cross-reference stream object. After
     * a failure it pops the next object, and only the first failure is recorded.
     */
    private PdfDictionary popDictionary() {
        Exception firstError = null;
        while (true) {
            PdfObject obj = objectLoader.pop();
            try {
                if (obj.getType() != PdfObjectType.DICTIONARY) {
                    obj = parseXrefStreamObject(obj);
                }
                return (PdfDictionary) obj;
            } catch (Exception ex) {
                if (firstError == null)
                    firstError = ex;
            }
        }
    }

    /**
     * Read and return a single dictionary at streamPosition.
     */
    private PdfDictionary readDictionaryAt(long streamPosition)
            throws IOException {
        // The loader reads from the current stream position, so this seek selects what gets
        // parsed.
        stream.seek(streamPosition);

        // Parse it.
        objectLoader.run();

        return popDictionary();
    }

    /**
     * Returns null if the loader parses nothing. The parse must leave at most one item on the
     * stack, and the top must be an object definition, whose dictionary describes the section.
     */
    private PdfXrefSection readXrefTableSection(long offset,
            boolean firstSection) throws IOException {
        stream.seek(offset);
        if (!objectLoader.run())
            return null;
        if (objectLoader.depth() > 1) {
            throw new PdfParseException(stringTable[9]);
        }
        IndirectObject xrefStreamObj = (IndirectObject) objectLoader
                .popAs(PdfObjectType.OBJECT_DEF);

        // Get the stream dictionary.
        PdfDictionary xrefDict = (PdfDictionary) xrefStreamObj
                .getObject(null);
        return PdfXrefSection.createFrom(xrefDict, stream, firstSection);
    }

    private long scanForMarker(long offset) throws IOException {
        // Scan at most 2K from the current position for the marker token.
        long end = stream.getStreamPosition() + 2048;
        if (end > stream.length())
            end = stream.length();
        while (stream.getStreamPosition() < end) {
            long pos = stream.getStreamPosition();
            PdfToken tok = tokenizer.getToken();
            if (tok.getText().equals(stringTable[6]))
                return pos;
        }

        throw new PdfParseException(stringTable[5]);
    }

    /**
     * Checks, in order, that obj is an object definition, that its dictionary has the type entry
     * under key stringTable[18], and that the entry equals stringTable[19]. Each failure gives its
     * own message. It then returns the one remaining stack item, which must be a dictionary.
     */
    private PdfObject parseXrefStreamObject(PdfObject obj) throws IOException {
        if (obj.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfParseException(stringTable[23] + obj.getType().toString());
        }
        IndirectObject xrefStreamObj = (IndirectObject) obj;
        PdfObject xrefDict = xrefStreamObj.getObject(null);
        if (xrefDict == null)
            throw new PdfParseException(stringTable[14]);
        if (xrefDict.getType() != PdfObjectType.DICTIONARY) {
            throw new PdfParseException(stringTable[22] + xrefDict.getType().toString());
        }
        PdfDictionary dict = (PdfDictionary) xrefDict;
        PdfObject val = dict.get(stringTable[18]);
        if (val == null) {
            throw new PdfParseException(stringTable[21]);
        }
        if (!(val instanceof PdfDictionaryEntry)) {
            throw new PdfParseException(stringTable[20]);
        }
        PdfDictionaryEntry typeEntry = (PdfDictionaryEntry) val;
        if (!typeEntry.getValue().equals(stringTable[19])) {
            throw new PdfParseException(stringTable[16] + typeEntry.getValue());
        }

        // Exactly one item must be left on the stack after the object definition was popped.
        if (objectLoader.depth() != 1) {
            throw new PdfParseException(stringTable[15] + objectLoader.depth());
        }
        obj = objectLoader.pop();
        if (obj.getType() != PdfObjectType.DICTIONARY) {
            throw new PdfParseException(stringTable[17] + obj.getType().toString());
        }
        return obj;
    }

    public final boolean getWasIncorrectVersion() {
        return wasIncorrectVersion;
    }

    public final void setWasIncorrectVersion(boolean value) {
        wasIncorrectVersion = value;
    }

    static {
        // Decodes the XOR-masked message table.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Has 26 slots, enough for indices 0 to 25 used above.
        String[] table = new String[26];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key cycles with period five: characters 0, 5 and 10 use the first key,
                // characters 1, 6 and 11 the second, and so on.
                switch (j % 5) {
                case 0:
                    key = 0x77;
                    break;
                case 1:
                    key = 0x0a;
                    break;
                case 2:
                    key = 0x6A;
                    break;
                case 3:
                    key = 0x4C;
                    break;
                default:
                    key = 0x56;
                    break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interning makes entries with the same text share one instance.
            table[n] = new String(chars).intern();
        }
        stringTable = table;
    }
}

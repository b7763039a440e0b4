/*
 * Resolves names during a repair parse and supplies the procedures that rebuild dictionaries,
 * locate stream data and attach defined values to indirect objects. Lookups check the procedures
 * registered here first and fall back to the shared table from DocumentContext. Each registered
 * procedure calls a method of this object reflectively, passing the parser. After streamEnd, the
 * inStream flag and pendingRange mark a region being skipped, which objectEnd closes and records
 * in invalidRanges. A per-parser counter, started by setTermination, flags the parser terminal
 * when the dictionary opened after that call closes.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ReflectiveCallback;
import com.ixleza.pdfdoc.midlevel.PdfTokenType;
import com.ixleza.pdfdoc.midlevel.PdfMark;
import com.ixleza.pdfdoc.midlevel.PdfDictionaryEntry;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfProcedure;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfStackParser;
import com.ixleza.pdfdoc.midlevel.PdfObjectResolver;
import com.ixleza.pdfdoc.midlevel.DocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class RepairHandler implements PdfObjectResolver {
    /**
     * Procedures filled in by registerHandlers, keyed by name, and consulted before the delegate.
     */
    private HashMap<String, PdfObject> resolvedObjects = new HashMap<>();
    private PdfObjectResolver delegate;
    /**
     * A parser with no entry, or with value 0, is not tracked; 1 means tracking is armed, and each
     * open dictionary adds one.
     */
    private HashMap<PdfStackParser, Integer> nestingDepths;
    /**
     * Set by streamEnd and cleared by objectEnd; while it is set, dictEnd only extends
     * pendingRange.
     */
    private boolean inStream;
    private ArrayList<InvalidRange> invalidRanges = new ArrayList<>();
    /**
     * Starts at the position where streamEnd is called and grows with each dictEnd while inStream
     * is set.
     */
    private InvalidRange pendingRange;
    private static final String[] strings;

    static {
        // Encoded string table, decoded once at class load
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, so the key
     * cycles every five characters; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RepairHandler() {
        // The fallback table is read once here, so get always defers to this same instance.
        this.delegate = DocumentContext.getProcs();
        this.nestingDepths = new HashMap<>();
        registerHandlers();
    }

    @Override
    public PdfObject get(String objnum) {
        PdfObject o = this.resolvedObjects.get(objnum);
        // A name registered here shadows any entry of the same name in the delegate.
        return o != null ? o : this.delegate.get(objnum);
    }

    public final Collection<InvalidRange> getInvalidRanges() {
        // Returns the live list rather than a copy, so ranges added by later objectEnd calls are
        // visible to the caller.
        return this.invalidRanges;
    }

    public void setTermination(PdfStackParser parser) {
        this.nestingDepths.put(parser, 1);
    }

    private void registerHandlers() {
        Class<?> handlerArgType = PdfStackParser.class;
        // Each entry maps a lookup name to a procedure that invokes the named method on this
        // object with the parser; only the final registration passes true as the second argument.
        this.resolvedObjects.put(strings[3], new PdfProcedure(new ReflectiveCallback(this, strings[4], handlerArgType), false));
        this.resolvedObjects.put(strings[8], new PdfProcedure(new ReflectiveCallback(this, strings[6], handlerArgType), false));
        this.resolvedObjects.put(strings[9], new PdfProcedure(new ReflectiveCallback(this, strings[1], handlerArgType), false));
        this.resolvedObjects.put(strings[2], new PdfProcedure(new ReflectiveCallback(this, strings[10], handlerArgType), false));
        this.resolvedObjects.put(strings[5], new PdfProcedure(new ReflectiveCallback(this, strings[7], handlerArgType), true));
    }

    public final void dictBegin(PdfStackParser parser) {
        parser.push(new PdfMark(MarkType.DICTIONARY));
        // Counting happens only once setTermination has armed this parser.
        if (this.nestingDepths.containsKey(parser) && this.nestingDepths.get(parser).intValue() > 0) {
            this.nestingDepths.put(parser, Integer.valueOf(this.nestingDepths.get(parser).intValue() + 1));
        }
    }

    public final void dictEnd(PdfStackParser parser) {
        // Inside a skipped region no dictionary is built and the stack is left untouched; only the
        // range end moves to the current stream position.
        if (this.inStream) {
            try {
                this.pendingRange.extendTo(parser.getScanner().getStream().getStreamPosition());
                return;
            } catch (IOException e) {
                PdfErrors.exception(e);
                return;
            }
        } else {
            PdfDictionary resolvedDict = new PdfDictionary();
            PdfObject[] items = parser.popThroughMark(MarkType.DICTIONARY);
            // Items alternate key and value, so an odd count means a key has no value.
            if ((items.length & 1) != 0) {
                throw new PdfException(strings[14]);
            }
            for (int i = 0; i < items.length; i += 2) {
                PdfObject name = items[i];
                PdfObject item = items[i + 1];
                if (name.getType() != PdfObjectType.NAME) {
                    throw new PdfException(strings[13]);
                }
                resolvedDict.put((PdfDictionaryEntry) name, item);
            }
            parser.push(resolvedDict);
            if (this.nestingDepths.containsKey(parser) && this.nestingDepths.get(parser).intValue() > 0) {
                this.nestingDepths.put(parser, Integer.valueOf(this.nestingDepths.get(parser).intValue() - 1));
                // Example: setTermination gives 1, the outer dictBegin makes it 2 and a nested one
                // 3; the inner dictEnd brings it to 2 and the outer to 1, which resets it to 0 and
                // marks the parser terminal.
                if (this.nestingDepths.get(parser).intValue() == 1) {
                    this.nestingDepths.put(parser, 0);
                    parser.setIsTerminal();
                }
            }
        }
    }

    public final void streamBegin(PdfStackParser parser) {
        try {
            // The dictionary that precedes the stream keyword must be on top of the stack.
            PdfObject sd = parser.index(0);
            if (sd.getType() != PdfObjectType.DICTIONARY) {
                throw new PdfException(strings[15] + sd.getClass().getName());
            }
            PdfDictionary streamDict = (PdfDictionary) sd;
            PdfScanner scanner = TypeCast.as(
                    TypeCast.as(parser, ScannerProvider.class).getScanner(), PdfScanner.class);
            // Steps back one character so the newline scan starts at the keyword's end; the
            // position it returns is taken as the start of the data.
            scanner.seekRelative(-1L);
            long startPos = scanner.scanThroughNextNewline();
            long streamLength = getDeclaredLength(parser, streamDict);
            streamDict.setIsStream(true);
            streamDict.setStreamStart(startPos);
            boolean needsStreamLength = true;
            // A positive declared length is trusted only if the expected word follows it. For
            // example, with a start of 100 and a length of 50, the token is read at 150 and the
            // scanner is rewound to 150, so the check does not consume it.
            if (streamLength > 0) {
                long confirmedStreamEndPos = startPos + streamLength;
                scanner.seekTo(confirmedStreamEndPos);
                PdfToken nextToken = scanner.getToken();
                scanner.seekTo(confirmedStreamEndPos);
                needsStreamLength = (nextToken.getTokenType() == PdfTokenType.WORD && nextToken.getText().equals(strings[16])) ? false : true;
            }
            // Otherwise the length is searched for from the start. If the search leaves the flag
            // false, the parser is marked terminal, a skipped range opens, and the found length is
            // written back.
            if (needsStreamLength) {
                scanner.seekTo(startPos);
                AtomicReference<Boolean> terminatedFlag = new AtomicReference<>();
                terminatedFlag.set(false);
                long foundStreamLength = DocumentContext.findStreamLength(scanner, startPos, streamLength, terminatedFlag);
                if (!terminatedFlag.get().booleanValue()) {
                    parser.setIsTerminal();
                    streamEnd(parser);
                }
                setDeclaredLength(streamDict, foundStreamLength);
            }
        } catch (IOException e) {
            PdfErrors.exception(strings[17], e);
        }
    }

    public final void streamEnd(PdfStackParser parser) {
        try {
            this.inStream = true;
            this.pendingRange = new InvalidRange(parser.getScanner().getStream().getStreamPosition());
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    public final void objectEnd(PdfStackParser parser) {
        this.inStream = false;
        // Only ranges with a positive length are moved into invalidRanges.
        if (this.pendingRange != null && this.pendingRange.getLength() > 0) {
            this.invalidRanges.add(this.pendingRange);
            this.pendingRange = null;
        }
        // The defined value sits above its object-definition header, so it is popped first.
        PdfObject definedObject = parser.pop();
        PdfObject objDef = parser.pop();
        if (objDef.getType() == PdfObjectType.OBJECT_DEF) {
            IndirectObject indirectObject = (IndirectObject) objDef;
            indirectObject.setObject(definedObject);
            parser.push(indirectObject);
            return;
        }
        throw new PdfException(strings[12] + objDef);
    }

    private long getDeclaredLength(PdfStackParser parser, PdfDictionary declaringDict) {
        // A missing value, or one that is not a number, yields 0, which streamBegin treats as
        // unknown and resolves by searching.
        PdfObject value = declaringDict.get(strings[0]);
        if (value == null) {
            return 0;
        }
        if (value.getType() == PdfObjectType.NUMBER) {
            return ((PdfNumber) value).getIValue();
        }
        if (value.getType() == PdfObjectType.OBJECT_DEF) {
            return 0;
        }
        return 0;
    }

    private void setDeclaredLength(PdfDictionary declaringDict, long streamLength) {
        // The cast to int wraps any length beyond the int range.
        declaringDict.put(strings[11], new PdfNumber((int) streamLength));
    }
}

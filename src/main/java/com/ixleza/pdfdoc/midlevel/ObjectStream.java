package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF object stream. The embedded objects are not fully parsed up front,
 * but can be fetched by object number.
 */
@AtalaInternal
public class ObjectStream extends PdfObjectBase {
    
    private HashSet<Integer> loadedObjectIds = new HashSet<Integer>();
    
    int objectCount;
    int firstObjectOffset;

    ObjectStream extendedStream;
    
    private ImageInputStream imageInputStream;
    
    private static final String[] strings;

    @PdfProperty
    public final int getN() {
        return objectCount;
    }
    
    public final void setN(int val) {
        objectCount = val;
    }
    
    @PdfProperty
    public int getFirst() {
        return firstObjectOffset;
    }
    
    public final void setFirst(int val) {
        firstObjectOffset = val;
    }
    
    @PdfProperty(flags = 0x4)
    public final ObjectStream getExtends(){
        return extendedStream;
    }
    
    public final void setExtends(ObjectStream val) {
        extendedStream = val;
    }
    
    
    private static void checkNotEnd(int chval) throws IOException {
        if (chval < 0)
            throw new IOException(strings[0]);
    }
    
    
    /**
     * Reads a whitespace-terminated decimal number, skipping leading whitespace.
     * @param stream the stream to read from
     * @param shouldBeEof if true, a non-digit character ends the number instead of failing
     * @return the number read
     * @throws IOException at the end of the stream
     */
    private int readInt(ImageInputStream stream, boolean shouldBeEof) throws IOException {
        int chval;
        chval = stream.read();
        checkNotEnd(chval);
        while (Character.isWhitespace((char)chval)) {
            chval = stream.read();
            checkNotEnd(chval);
        }
        int val = 0;
        while (!Character.isWhitespace((char)chval)) {
            if (chval < '0' || chval > '9') {
                if (shouldBeEof) {
                    return val;
                }
                throw new PdfException(strings[1] + (char)chval);
            }
            val *= 10;
            val += chval - '0';
            chval = stream.read();
            checkNotEnd(chval);
        }
        return val;
    }
    
    
    private static void checkObjectCount(int count, ImageInputStream stream) throws IOException {
        long len = stream.length();
        if (count < 0 || (len >= 0 && count > len))
            throw new PdfException("Invalid object count: " + count);
    }
    
    private ImageInputStream getDecodableStream() {
        if (imageInputStream == null) {
            imageInputStream = buildDecodableStream().toImageInputStream();            
        }
        return imageInputStream;
    }
    
    private void recordObjectId(int objectId) {
        loadedObjectIds.add(objectId);
    }
    
    private boolean allObjectsLoaded() throws PdfException {
        if (loadedObjectIds.size() == this.getN())
            return true;
        return false;
    }
    
    private void resetStream() {
        imageInputStream = null;
    }
    
    /**
     * Reads the object with the given number from this stream.
     * @param objectId The id of the object to read.
     * @param doc The document the object belongs to.
     * @return The object definition with that id, or null if it is not in this stream.
     * @throws IOException The underlying stream is always left at position 0.
     */
    public PdfObject getObjectById(int objectId, PdfDocument doc) throws IOException {
        if (getStream() == null)
        	throw new PdfException(strings[8]);
        ImageInputStream imageInputStream = getDecodableStream();
        try {
            checkObjectCount(getN(), imageInputStream);
            // Read the set of id number/offset pairs.
            long[][] objectIdOffsetPairs = new long[getN()][2];
            long startIndex = -1;
            long endIndex = -1;
            for(int ix = 0; ix < getN() ; ++ix) {
                objectIdOffsetPairs[ix][0] = readInt(imageInputStream, false);
                objectIdOffsetPairs[ix][1] = readInt(imageInputStream,
                		ix == getN()-1);
                if (startIndex == -1) {
                    if (objectIdOffsetPairs[ix][0] == objectId)
                        startIndex = objectIdOffsetPairs[ix][1];
                }
                else {
                    endIndex = objectIdOffsetPairs[ix][1];
                    break;
                }
            }
            if (startIndex == -1)
                return null;
            if (endIndex == -1)
                endIndex = imageInputStream.length();
            long streamLength = imageInputStream.length();
            long objLenLong = endIndex - startIndex;
            if (getFirst() < 0 || objLenLong < 0
                    || (streamLength >= 0 && (objLenLong > streamLength
                            || getFirst() + startIndex > streamLength)))
                throw new PdfException("Invalid object offset: " + startIndex);
            int objLen = (int)objLenLong;
            // Temp buffer: object number and header in front, the object body, then the trailer.
            int bufPos = 0;
            byte[] buffer = new Integer(objectId).toString().getBytes(Charset.forName(strings[4]));
            bufPos += buffer.length;
            byte[] tempBuf = new byte[objLen + bufPos + 14];
            System.arraycopy(buffer, 0, tempBuf, 0, bufPos);
            byte[] objDefHeader = strings[3].getBytes(Charset.forName(strings[6]));
            System.arraycopy(objDefHeader, 0, tempBuf, bufPos, objDefHeader.length);
            bufPos += 7;
            imageInputStream.seek(getFirst() + startIndex);
            int bytesRead = imageInputStream.read(tempBuf, bufPos, objLen);
            if (bytesRead > 0)
                bufPos += bytesRead;
            byte[] endTrailer = strings[5].getBytes(Charset.forName(strings[7]));
            System.arraycopy(endTrailer, 0, tempBuf, bufPos, endTrailer.length);
            
            ByteArrayImageInputStream bais
            	= new ByteArrayImageInputStream(tempBuf);
            bais.seek(0);
            PdfObject obj;
            // Set up a stack parser with this special little stream.
            PdfStackParser parser = new PdfStackParser(doc, bais);
            parser.run();
            obj = parser.pop();
            if (obj.getType() != PdfObjectType.OBJECT_DEF) {
            	throw new PdfException(strings[2] + obj);
            }
            return obj;
        }
        finally {
            // Leaves the stream at position 0
        	imageInputStream.seek(0);
            recordObjectId(objectId);
            if (allObjectsLoaded())
            	resetStream();
        }        
    }

    public int[] getObjectIds() throws IOException {
    	if (getStream() == null)
    		throw new PdfException(strings[9]);
    	ImageInputStream imageInputStream = buildDecodableStream().toImageInputStream();
    	checkObjectCount(getN(), imageInputStream);
    	int[] retVal = new int[getN()];
        for (int ix = 0; ix < getN(); ++ix) {
        	retVal[ix] = readInt(imageInputStream, false);
        	// Skip the offset that goes with the id.
        	readInt(imageInputStream, ix == getN() - 1);
        }
        return retVal;
    }
    
    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ++ix) {
            int mask;
            switch (ix % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 74;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ mask);
        }
        return new String(chars).intern();
    }
    
    static {
        String[] work = new String[10];
        work[0] = decode("");
        work[1] = decode("");
        work[2] = decode("");
        work[3] = decode("");
        work[4] = decode("");
        work[5] = decode("");
        work[6] = decode("");
        work[7] = decode("");
        work[8] = decode("");
        work[9] = decode("");
        strings = work;
    }
}

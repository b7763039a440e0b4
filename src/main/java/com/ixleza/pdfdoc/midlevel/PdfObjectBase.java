/*
 * Takes stream data from one of three places: a stream set here, which wins; a range of the file
 * the object was read from, found through the stream dictionary's start and /Length; or bytes a
 * subclass produces in writeStream. Writing takes two steps in order. writeProperties builds the
 * bytes in memory, encrypts them, and writes /Length, /Filter and /DecodeParms. writeStreamData
 * later prints those saved bytes between `stream` and `endstream` and clears them. Decoding from
 * the file handles only Flate, with or without PNG predictors.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.PngDecoder;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.stream.ImageInputStream;

/**
 * Base of the typed stream objects: a dictionary with data. The data come from the file the object
 * was read from, or from a stream set here; they are written as they are, with the dictionary's
 * filters. A subclass may produce its data while it is written ({@link #writeStream}), encoded
 * with the filters of {@link #getFilter}.
 */
public class PdfObjectBase extends CryptFilterDict
{
    /**
     * Set together with source by setStreamSource; gives the data's start, /Length and
     * cryptographer.
     */
    private PdfDictionary streamDictionary;
    private ImageInputStream source;
    /**
     * Set by a constructor or setStream, and takes priority over the file source.
     */
    private ImageInputStream data;
    private final List<FilterType> filter = new ArrayList<FilterType>();
    private Object decodeParms;
    /**
     * One number object, updated on each write, so getLength reports the last written size.
     */
    private final PdfNumber length = new PdfNumber(0);
    /**
     * Exists only while writeProperties runs, so writeStream and writeStreamContents, which append
     * to it, must be called from there.
     */
    private ByteArrayOutputStream streamData;

    public PdfObjectBase()
    {
    }

    /**
     * A stream object over the given data.
     */
    public PdfObjectBase(ImageInputStream data)
    {
        this.data = data;
    }

    /**
     * A stream object over a range of the given data.
     */
    public PdfObjectBase(ImageInputStream data, long start, int length)
    {
        this(new ByteRangeSlice(data, start, length));
    }

    /**
     * The filters the data are written with (/Filter), the first undone first; none by default.
     */
    public List<FilterType> getFilter()
    {
        return filter;
    }

    /**
     * The parameters of the filters (/DecodeParms), or null.
     */
    public Object getDecodeParms()
    {
        return decodeParms;
    }

    public void setDecodeParms(Object value)
    {
        decodeParms = value;
    }

    /**
     * The length of the data, as last written.
     */
    public final PdfNumber getLength()
    {
        return length;
    }

    /**
     * The stream data as they stand in the file (still encoded), or null when there are none.
     */
    public ImageInputStream getStream()
    {
        if (data != null)
            return data;
        if (source == null)
            return null;
        // Without encryption the data are read from the file through a byte-range view. With
        // encryption they are read whole and decrypted into memory.
        if (streamDictionary.getCryptographer() == null)
            return new ByteRangeSlice(source, streamDictionary.getStreamStart(), declaredLength(streamDictionary));
        try
        {
            return new ByteArrayImageInputStream(readStreamData(streamDictionary, source));
        }
        catch (IOException e)
        {
            throw new PdfException("Cannot read stream data: " + e.getMessage());
        }
    }

    public void setStream(ImageInputStream value)
    {
        data = value;
        // Clearing source means the file's data are no longer used, and buildDecodableStream
        // returns the new data without decoding.
        source = null;
    }

    /**
     * The stream data with the filters of the file undone.
     */
    public PullStage buildDecodableStream()
    {
        try
        {
            if (source == null)
                return new ImageInputStreamPullStage(getStream());
            return new ImageInputStreamPullStage(new ByteArrayImageInputStream(decodeStreamData(streamDictionary, source)));
        }
        catch (IOException e)
        {
            throw new PdfException("Cannot read stream data: " + e.getMessage());
        }
    }

    final void setStreamSource(PdfDictionary dictionary, ImageInputStream stream)
    {
        streamDictionary = dictionary;
        source = stream;
    }

    /**
     * Carries the encrypted bytes from writeProperties to writeStreamData.
     */
    private byte[] writtenData;

    /**
     * Writes the entries: /Length of the data, /Filter and /DecodeParms where set, then the others.
     */
    @Override
    protected void writeProperties(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        // Reset first, so an object with no data writes no stream section.
        writtenData = null;
        streamData = new ByteArrayOutputStream();
        writeStream(xrefEntry, writer);
        // A stream is written when data exist or a subclass produced bytes. An empty stream that
        // exists still writes /Length 0 and an empty stream section.
        if (getStream() != null || streamData.size() > 0)
        {
            // Encrypting before /Length is set makes the length count the bytes actually written.
            writtenData = encrypt(streamData.toByteArray(), xrefEntry, writer);
            length.setIValue(writtenData.length);
            writeName("Length", xrefEntry, writer);
            writer.getWriter().print(length + " ");
        }
        streamData = null;
        if (!filter.isEmpty())
        {
            writeName("Filter", xrefEntry, writer);
            writeObject(filter, xrefEntry, writer, null);
        }
        if (decodeParms != null)
        {
            writeName("DecodeParms", xrefEntry, writer);
            writeObject(decodeParms, xrefEntry, writer, null);
        }
        // The remaining entries are written after /Length, /Filter and /DecodeParms.
        super.writeProperties(xrefEntry, writer);
    }

    /**
     * Produces the data to write (before encryption): the stream set here or read, as it is.
     */
    protected void writeStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        ImageInputStream stream = getStream();
        if (stream == null)
            return;
        // Reads the whole stream into memory from its start, whatever its position was.
        byte[] bytes = new byte[(int)stream.length()];
        stream.seek(0);
        stream.readFully(bytes);
        streamData.write(bytes);
    }

    /**
     * Produces the data to write from the bytes of a source, encoded with the filters: the last
     * filter is applied first, so that undoing them in their order gives the source's bytes.
     * @param decodeParms the parameters of the filters (a list, one item for each), or null
     * @param encoded whether the source's bytes are written as they are, being encoded already
     * @return the number of bytes produced
     */
    protected long writeStreamContents(PullStage source, XrefEntry xrefEntry, PdfDocumentWriter writer, List<FilterType> filters,
            Object decodeParms, CodecFactory codecFactory, boolean encoded) throws IOException
    {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PushStage head = new MLImageOutputStreamSink(out);
        // Each encoder wraps the previous head, so the last filter ends up outermost. For [Flate,
        // DCT] the source goes through DCT, then Flate, then into memory, and decoding Flate first
        // and then DCT gives the source back.
        for (int i = 0; !encoded && i < filters.size(); i++)
        {
            // Parameters are taken by index only from a list. Any other value, a single dictionary
            // included, gives every encoder null.
            Object parms = decodeParms instanceof List && i < ((List<?>)decodeParms).size() ? ((List<?>)decodeParms).get(i) : null;
            PushStage encoder = codecFactory.createEncoder(filters.get(i), parms);
            encoder.wrap(head);
            head = encoder;
        }
        source.copyTo(head, 4096);
        byte[] bytes = out.toArray();
        // Appended, so calling this more than once concatenates the results.
        streamData.write(bytes);
        // The count is taken before encryption, which happens later in writeProperties.
        return bytes.length;
    }

    @Override
    void writeStreamData(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        if (writtenData == null)
            return;
        writer.getWriter().print("\nstream\n");
        // The keywords are printed, while the binary data go to the writer's base stream.
        writer.getWriter().getBaseStream().write(writtenData);
        writer.getWriter().print("\nendstream");
        // Cleared, so a second call writes no data.
        writtenData = null;
    }

    private static long declaredLength(PdfDictionary dict)
    {
        PdfObject length = dict.get("Length");
        // Only a direct number is accepted; a /Length given as a reference throws.
        if (!(length instanceof PdfNumber))
            throw new PdfException("Stream length is not a direct number");
        return ((PdfNumber)length).getIValue();
    }

    /**
     * Reads the data of a stream dictionary from the file, decrypted in an encrypted file.
     */
    private static byte[] readStreamData(PdfDictionary dict, ImageInputStream stream) throws IOException
    {
        byte[] data = new byte[(int)declaredLength(dict)];
        // Seeks the stream shared with the parser, so its position is moved.
        stream.seek(dict.getStreamStart());
        stream.readFully(data);
        return dict.getCryptographer() == null ? data : dict.getCryptographer().decrypt(data);
    }

    /**
     * Reads the data of a stream dictionary from the file and undoes its filters (Flate, with or
     * without PNG predictors).
     */
    static byte[] decodeStreamData(PdfDictionary dict, ImageInputStream stream) throws IOException
    {
        byte[] data = readStreamData(dict, stream);
        PdfObject filters = dict.get("Filter");
        PdfObject parms = dict.get("DecodeParms");
        // A filter array gives its length, a single name gives 1, and no /Filter gives 0.
        int count = filters instanceof PdfArray ? ((PdfArray)filters).length() : filters == null ? 0 : 1;
        for (int i = 0; i < count; i++)
        {
            PdfObject filter = filters instanceof PdfArray ? ((PdfArray)filters).get(i) : filters;
            // An array of parameters is indexed alongside the filters; a single parameter
            // dictionary applies to every filter.
            PdfObject parm = parms instanceof PdfArray ? ((PdfArray)parms).get(i) : parms;
            // Any filter other than FlateDecode throws, even when it comes after a Flate filter.
            if (!(filter instanceof PdfDictionaryEntry) || !((PdfDictionaryEntry)filter).getValue().equals(FilterType.FLATE_DECODE.nameString()))
                throw new PdfException("Unsupported stream filter: " + filter);
            // With no parameter dictionary an empty one is used, so the predictor is 1 and the
            // inflated data are returned unchanged.
            data = unpredict(inflate(data), parm instanceof PdfDictionary ? (PdfDictionary)parm : new PdfDictionary());
        }
        return data;
    }

    private static byte[] inflate(byte[] data)
    {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try
        {
            // Stops when the data end or more input would be needed, so truncated data yield what
            // was inflated so far.
            while (!inflater.finished() && !inflater.needsInput())
                out.write(buffer, 0, inflater.inflate(buffer));
        }
        catch (DataFormatException e)
        {
            throw new PdfException("Bad Flate data: " + e.getMessage());
        }
        finally
        {
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * Undoes the PNG predictors (Predictor 10 to 15) that the decode parameters name.
     */
    private static byte[] unpredict(byte[] data, PdfDictionary parms)
    {
        int predictor = intEntry(parms, "Predictor", 1);
        // Predictor values below 10 leave the data unchanged.
        if (predictor < 10)
            return data;
        // With Colors 3, BitsPerComponent 8 and Columns 100: 24 bits per pixel, and rowSize (2400
        // + 7) / 8 = 300. Each encoded row is 301 bytes, because a filter-type byte comes first.
        int bitsPerPixel = intEntry(parms, "Colors", 1) * intEntry(parms, "BitsPerComponent", 8);
        int rowSize = (intEntry(parms, "Columns", 1) * bitsPerPixel + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All zeros, so the first row is unfiltered against an empty row above it.
        byte[] prev = new byte[rowSize];
        // A row is taken only when its type byte and all rowSize bytes are present. For 2 × 301 +
        // 10 bytes, two rows come out and the last 10 bytes are dropped.
        for (int at = 0; at + rowSize < data.length; at += rowSize + 1)
        {
            byte[] row = java.util.Arrays.copyOfRange(data, at + 1, at + 1 + rowSize);
            try
            {
                // Bytes per pixel is at least 1, so a 1-bit grey image uses 1.
                PngDecoder.unfilter(data[at], row, prev, Math.max(1, bitsPerPixel / 8));
            }
            catch (CodecException e)
            {
                throw new PdfException(e.getMessage());
            }
            out.write(row, 0, rowSize);
            // The decoded row is the row above for the next one.
            prev = row;
        }
        return out.toByteArray();
    }

    private static int intEntry(PdfDictionary dict, String key, int defaultValue)
    {
        PdfObject value = dict.get(key);
        // A missing or non-number entry, a reference included, gives the default.
        return value instanceof PdfNumber ? ((PdfNumber)value).getIValue() : defaultValue;
    }
}

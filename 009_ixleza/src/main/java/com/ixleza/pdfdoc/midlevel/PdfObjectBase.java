package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.PngDecoder;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.stream.ImageInputStream;

/**
 * Base of the typed stream objects: a dictionary with data. The data come from the file the object
 * was read from, or from a stream set here; they are written as they are, with the dictionary's
 * filters.
 */
public class PdfObjectBase extends CryptFilterDict
{
    private PdfDictionary streamDictionary;
    private ImageInputStream source;
    private ImageInputStream data;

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
     * The stream data as they stand in the file (still encoded), or null when there are none.
     */
    public ImageInputStream getStream()
    {
        if (data != null)
            return data;
        if (source == null)
            return null;
        return new ByteRangeSlice(source, streamDictionary.getStreamStart(), declaredLength(streamDictionary));
    }

    public void setStream(ImageInputStream value)
    {
        data = value;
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

    private byte[] writtenData;

    /**
     * Writes the entries, /Length of the data included.
     */
    @Override
    protected void writeProperties(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        ImageInputStream stream = getStream();
        writtenData = null;
        if (stream != null)
        {
            byte[] bytes = new byte[(int)stream.length()];
            stream.seek(0);
            stream.readFully(bytes);
            writtenData = encrypt(bytes, xrefEntry, writer);
            writeName("Length", xrefEntry, writer);
            writer.getWriter().print(writtenData.length + " ");
        }
        super.writeProperties(xrefEntry, writer);
    }

    @Override
    void writeStreamData(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        if (writtenData == null)
            return;
        writer.getWriter().print("\nstream\n");
        writer.getWriter().getBaseStream().write(writtenData);
        writer.getWriter().print("\nendstream");
        writtenData = null;
    }

    private static long declaredLength(PdfDictionary dict)
    {
        PdfObject length = dict.get("Length");
        if (!(length instanceof PdfNumber))
            throw new PdfException("Stream length is not a direct number");
        return ((PdfNumber)length).getIValue();
    }

    /**
     * Reads the data of a stream dictionary from the file and undoes its filters (Flate, with or
     * without PNG predictors).
     */
    static byte[] decodeStreamData(PdfDictionary dict, ImageInputStream stream) throws IOException
    {
        byte[] data = new byte[(int)declaredLength(dict)];
        stream.seek(dict.getStreamStart());
        stream.readFully(data);
        PdfObject filters = dict.get("Filter");
        PdfObject parms = dict.get("DecodeParms");
        int count = filters instanceof PdfArray ? ((PdfArray)filters).length() : filters == null ? 0 : 1;
        for (int i = 0; i < count; i++)
        {
            PdfObject filter = filters instanceof PdfArray ? ((PdfArray)filters).get(i) : filters;
            PdfObject parm = parms instanceof PdfArray ? ((PdfArray)parms).get(i) : parms;
            if (!(filter instanceof PdfDictionaryEntry) || !((PdfDictionaryEntry)filter).getValue().equals(FilterType.FLATE_DECODE.nameString()))
                throw new PdfException("Unsupported stream filter: " + filter);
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
        if (predictor < 10)
            return data;
        int bitsPerPixel = intEntry(parms, "Colors", 1) * intEntry(parms, "BitsPerComponent", 8);
        int rowSize = (intEntry(parms, "Columns", 1) * bitsPerPixel + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] prev = new byte[rowSize];
        for (int at = 0; at + rowSize < data.length; at += rowSize + 1)
        {
            byte[] row = java.util.Arrays.copyOfRange(data, at + 1, at + 1 + rowSize);
            try
            {
                PngDecoder.unfilter(data[at], row, prev, Math.max(1, bitsPerPixel / 8));
            }
            catch (CodecException e)
            {
                throw new PdfException(e.getMessage());
            }
            out.write(row, 0, rowSize);
            prev = row;
        }
        return out.toByteArray();
    }

    private static int intEntry(PdfDictionary dict, String key, int defaultValue)
    {
        PdfObject value = dict.get(key);
        return value instanceof PdfNumber ? ((PdfNumber)value).getIValue() : defaultValue;
    }
}

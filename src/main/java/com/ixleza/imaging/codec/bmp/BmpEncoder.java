/*
 * Writes a BMP image to an ImageOutputStream: the header serializes itself first, then the pixel
 * rows, then the stream is flushed. Pixel data is pulled, not passed in. For each row the encoder
 * raises a ScanlineEvent carrying the row index and a shared byte buffer, and registered
 * ScanlineListener objects are expected to fill that buffer. Listeners therefore have to be added
 * before encodeImage is called. Only uncompressed BI_RGB data is produced; any other compression
 * code throws UnsupportedOperationException after the header has already gone to the stream.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

@AtalaInternal
public class BmpEncoder {
    /**
     * Supplies the bytes written first and also the compression code, bit depth, width and height
     * that drive the pixel pass.
     */
    private BmpHeader header;
    /**
     * Holds ScanlineListener entries; fireReadScanline walks them to ask for each row's data.
     */
    private EventListenerList scanlineListeners = new EventListenerList();
    /**
     * Built once at class load by XOR-ing each character with one of five keys picked by its index
     * modulo 5, and used as the message when compressed output is requested.
     */
    private static final String errorMessage;

    static {
        final char[] ccs = "".toCharArray();
        for (int j = 0; j < ccs.length; ++j) {
            switch(j % 5) {
            case 0:
                ccs[j] ^= '~';
                break;
            case 1:
                ccs[j] ^= '\u0017';
                break;
            case 2:
                ccs[j] ^= 'P';
                break;
            case 3:
                ccs[j] ^= '+';
                break;
            default:
                ccs[j] ^= 'W';
                break;
            }
        }
        errorMessage = new String(ccs).intern();
    }
    
    public BmpEncoder(BmpHeader header, ColorProfile profile,
        PixelFormat pixelFormat, Dpi dpi, int width, int height,
        double pixelAspectRatio) {
        ImagingProduct.checkLicense();
        this.header= header;
    }
    public BmpEncoder(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat, Dpi dpi, int width, int height, 
            double pixelAspectRatio, int lineAlignment) {
        this(header, profile, pixelFormat, dpi, width, height, pixelAspectRatio);
    }
    
    public final BmpHeader getHeader() {
        return this.header;
    }
    
 //------------------------------------------------------------------
 // main method
 //------------------------------------------------------------------
    public final void encodeImage(ImageOutputStream stream) throws IOException {
        // Order matters: header bytes must come before pixel data, and the final flush makes
        // buffered bytes reach the target before returning.
        writeHeader(stream);
        writeImageData(stream);
        flushStream(stream);
    }

    private final void writeHeader(ImageOutputStream stream) throws IOException {
        this.header.toStream(stream);
    }

    private final void writeImageData(ImageOutputStream stream) throws IOException {
        // Any code other than BI_RGB goes to writeCompressed, which throws, so the header is on
        // the stream but no pixel data follows it.
        if (this.header.getCompressionCode() == BmpHeader.BI_RGB)
            writeUncompressed(stream);
        else
            writeCompressed(stream);
    }

    private final void writeUncompressed(ImageOutputStream stream) throws IOException {
        // One buffer sized by computeRowStride is reused for every row; bytes a listener leaves
        // unset keep the previous row's values, or zeros for the first row.
        byte[] row = new byte[computeRowStride()];
        // temp output stream
        ByteArrayOutputStream uncompDataStream = new ByteArrayOutputStream();
        // Rows are gathered in memory and copied to the real stream in a single write once every
        // row has been produced.
        MemoryCacheImageOutputStream tmpStream = new MemoryCacheImageOutputStream(
                uncompDataStream);
        
        // do loop backwards
        int y = this.header.getHeight() - 1;

        // Rows are requested from height-1 down to 0, matching BMP's bottom-up storage; with
        // height 3, events carry y = 2, 1, 0 in that order.
        while (y >= 0) {
            fireReadScanline(new ScanlineEvent(this, y, row));
            writeRow(row, tmpStream);
            y--;
        }
        // Pushes any bytes the cache stream still holds into uncompDataStream before its array is
        // taken.
        tmpStream.flush();
        stream.write(uncompDataStream.toByteArray());
    }
    
    private final void writeRow(byte[] row, ImageOutputStream stream) throws IOException {
        stream.write(row, 0, row.length);
    }
    
    private final void writeCompressed(ImageOutputStream stream) {
        throw new UnsupportedOperationException(errorMessage);
    }
    
    private final void flushStream(ImageOutputStream stream) throws IOException {
        stream.flush();
    }

    private final int computeRowStride() {
        // Row length is derived from the header's bit depth and width; the exact rounding is left
        // to PixelFormatUtilities.
        return PixelFormatUtilities.rowStride(this.header.getBitDepth(), this.header.getWidth());
    }
           
    //------------------------------------------------------------------
    //  EVENTS
    //------------------------------------------------------------------
    protected void fireReadScanline(ScanlineEvent e) {
        // getListenerList returns alternating class and listener entries, hence the step of 2 and
        // the type check on the even slot; walking from the end notifies the most recently added
        // listener first.
        Object[] listeners = scanlineListeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ScanlineListener.class)
                ((ScanlineListener) listeners[i + 1]).scanlineEventOccurred(e);
        }
    }
    
    public final void addReadScanlineListener(ScanlineListener listener) {
        // Registered under ScanlineListener.class, the same key fireReadScanline matches on.
        scanlineListeners.add(ScanlineListener.class, listener);
    }
    
    public final void removeReadScanlineListener(ScanlineListener listener) {
        scanlineListeners.remove(ScanlineListener.class, listener);
    }
}

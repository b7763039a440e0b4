/*
 * Reads a TIFF header and follows the chain of directory offsets, building one TiffDirectory per
 * image, and later writes a new header followed by each directory in list order. save hands each
 * directory the position of the previous link so it can point that link at itself. Both methods
 * switch the stream to the file's byte order and restore the caller's order on exit, even on
 * failure. Directories keep the input stream, so it must stay open until save.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The structure of a TIFF file: its byte order and its list of images (directories).
 * Images read from one file can be added to another and saved with it.
 */
public class TiffFile {
    /**
     * Used by save when nothing was read.
     */
    private TiffByteOrder byteOrder = TiffByteOrder.INTEL;
    private final List<TiffDirectory> images = new ArrayList<TiffDirectory>();

    /** The images of the file, in file order. */
    public List<TiffDirectory> getImages() {
        return images;
    }

    /** Reads the header and every directory of a TIFF stream that starts at position 0. */
    public void read(ImageInputStream in) throws IOException {
        ByteOrder saved = in.getByteOrder();
        try {
            in.seek(0);
            int mark = in.readUnsignedShort();
            if (mark == TiffByteOrder.MAC.getMark())
                byteOrder = TiffByteOrder.MAC;
            else if (mark == TiffByteOrder.INTEL.getMark())
                byteOrder = TiffByteOrder.INTEL;
            else
                throw new CodecException("Not a TIFF stream");
            in.setByteOrder(byteOrder.toByteOrder());
            // The second header field must be 42, read in the order just set.
            if (in.readUnsignedShort() != 42)
                throw new CodecException("Not a TIFF stream");
            // The image list is dropped only after the header checks pass; a bad header leaves it
            // as it was.
            images.clear();
            Set<Long> seen = new HashSet<Long>();
            long next = in.readUnsignedInt();
            // An offset already visited ends the loop, so a chain that points back on itself
            // stops.
            while (next != 0 && seen.add(next)) {
                in.seek(next);
                TiffDirectory dir = new TiffDirectory();
                next = dir.read(in);
                images.add(dir);
            }
        } finally {
            in.setByteOrder(saved);
        }
    }

    /** Writes the file, with every image and its pixel data, from the stream position. */
    public void save(ImageOutputStream out) throws IOException {
        ByteOrder saved = out.getByteOrder();
        try {
            out.setByteOrder(byteOrder.toByteOrder());
            // All offsets are counted from base, so the file can start anywhere in the stream.
            long base = out.getStreamPosition();
            out.writeShort(byteOrder.getMark());
            out.writeShort(42);
            long link = out.getStreamPosition();
            // Placeholder for the first directory offset, patched by the first directory; with no
            // images it stays 0.
            out.writeInt(0);
            for (TiffDirectory dir : images)
                link = dir.write(out, base, link);
            out.flush();
        } finally {
            out.setByteOrder(saved);
        }
    }
}

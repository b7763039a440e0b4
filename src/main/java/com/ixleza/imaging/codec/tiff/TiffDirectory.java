/*
 * Holds one TIFF directory as a map from tag to type and raw unit values, filled by read and
 * emitted by write. read parses the 12-byte entries, following the value offset when a value does
 * not fit in four bytes, and drops entries of unknown type or that point to other directories.
 * write first copies every strip, tile or old-style JPEG block from the stream kept by read, then
 * writes the entries in ascending tag order with rebased offsets, then the values too long to sit
 * inline. read must come before write, with the source stream still open.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * One image (IFD) of a TIFF file: its tag entries and the strips or tiles they point to.
 * The pixel data stays in the source stream until the directory is written.
 */
public class TiffDirectory {
    /** Bytes of one unit of each field type (1..13); RATIONAL and SRATIONAL have two units. */
    private static final int[] UNIT_SIZE = { 0, 1, 1, 2, 4, 4, 1, 1, 2, 4, 4, 4, 8, 4 };
    /** Offset tags and the byte-count tags that go with them: strips, tiles, old-style JPEG. */
    private static final int[][] DATA_TAGS = { { BaselineTIFFTagSet.TAG_STRIP_OFFSETS, BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS },
            { BaselineTIFFTagSet.TAG_TILE_OFFSETS, BaselineTIFFTagSet.TAG_TILE_BYTE_COUNTS },
            { BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT, BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH } };
    /** Tags that point to other directories, which a copy cannot keep: SubIFDs, Exif, GPS, Interop. */
    private static final int[] POINTER_TAGS = { 330, 34665, 34853, 40965 };

    /**
     * Keyed by tag, so entries come out in ascending tag order as TIFF requires, and a repeated
     * tag keeps only its last entry.
     */
    private final TreeMap<Integer, Entry> entries = new TreeMap<Integer, Entry>();
    /**
     * Set only by read; copyData seeks in it during write.
     */
    private ImageInputStream source;

    private static final class Entry {
        final int type;
        /**
         * Holds every unit, so a RATIONAL of count 3 has six values, numerator then denominator
         * for each.
         */
        final long[] units;

        Entry(int type, long[] units) {
            this.type = type;
            this.units = units;
        }
    }

    /**
     * Reads the directory at the stream position, whose byte order must be set.
     * @return the offset of the next directory, 0 for none
     */
    long read(ImageInputStream in) throws IOException {
        this.source = in;
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            long start = in.getStreamPosition();
            int tag = in.readUnsignedShort();
            int type = in.readUnsignedShort();
            long n = in.readUnsignedInt();
            // Entries with a type outside the table, of IFD-pointer type or with a pointer tag are
            // not stored, so write leaves them out.
            if (type >= 1 && type < UNIT_SIZE.length && type != TIFFTag.TIFF_IFD_POINTER && !isPointer(tag)) {
                int per = type == TIFFTag.TIFF_RATIONAL || type == TIFFTag.TIFF_SRATIONAL ? 2 : 1;
                // Caps the length so units.length times an eight-byte unit still fits in an int; a
                // larger entry aborts the whole read.
                if (n * per > Integer.MAX_VALUE / 8)
                    throw new CodecException("TIFF entry too large: " + tag);
                long[] units = new long[(int) n * per];
                // A value longer than four bytes is stored elsewhere: one RATIONAL is two 4-byte
                // units, 8 bytes, so the field holds an offset and the stream jumps there.
                if (units.length * UNIT_SIZE[type] > 4)
                    in.seek(in.readUnsignedInt());
                for (int u = 0; u < units.length; u++)
                    units[u] = readUnit(in, UNIT_SIZE[type]);
                entries.put(tag, new Entry(type, units));
            }
            // Moves to the next 12-byte entry whether the value was read inline, read at an offset
            // or skipped.
            in.seek(start + 12);
        }
        // After the last entry the stream sits on the four-byte link to the next directory.
        return in.readUnsignedInt();
    }

    private static boolean isPointer(int tag) {
        for (int t : POINTER_TAGS) {
            if (t == tag)
                return true;
        }
        return false;
    }

    /**
     * Sizes 1, 2 and 4 are read unsigned; 8, the only other size used, is read as a signed long.
     */
    private static long readUnit(ImageInputStream in, int size) throws IOException {
        switch (size) {
        case 1: return in.readUnsignedByte();
        case 2: return in.readUnsignedShort();
        case 4: return in.readUnsignedInt();
        default: return in.readLong();
        }
    }

    /**
     * Narrows to the unit size, dropping higher bits, so units read unsigned are written back
     * unchanged.
     */
    private static void writeUnit(ImageOutputStream out, int size, long v) throws IOException {
        switch (size) {
        case 1: out.writeByte((int) v); break;
        case 2: out.writeShort((int) v); break;
        case 4: out.writeInt((int) v); break;
        default: out.writeLong(v); break;
        }
    }

    /** True if the directory holds the tag. */
    public boolean hasTag(int tag) {
        return entries.containsKey(tag);
    }

    /**
     * The value of a tag as a number: its index-th value, a RATIONAL as a quotient.
     * Returns def if the tag or the value is missing.
     */
    public double getValue(int tag, int index, double def) {
        Entry e = entries.get(tag);
        if (e == null)
            return def;
        if (e.type == TIFFTag.TIFF_RATIONAL || e.type == TIFFTag.TIFF_SRATIONAL) {
            // Rational index i uses units 2i and 2i+1: index 1 of a four-unit entry is units[2] /
            // units[3], and a zero denominator gives def.
            if (2 * index + 1 >= e.units.length || e.units[2 * index + 1] == 0)
                return def;
            return (double) e.units[2 * index] / e.units[2 * index + 1];
        }
        // Other types return the raw unit, so an entry {300, 72} with index 1 gives 72.0.
        return index < e.units.length ? e.units[index] : def;
    }

    /**
     * Writes the pixel data and then the directory at the stream position, whose byte order
     * must be set; offsets are counted from base. The link at previousLink is set to point here.
     * @return the position of the directory's next-directory link
     */
    long write(ImageOutputStream out, long base, long previousLink) throws IOException {
        // Works on a copy so the rebased offset and count entries replace the originals only in
        // what is written, leaving entries as read for a later write.
        TreeMap<Integer, Entry> written = new TreeMap<Integer, Entry>(entries);
        for (int[] pair : DATA_TAGS) {
            Entry offsets = entries.get(pair[0]);
            Entry counts = entries.get(pair[1]);
            if (offsets == null || counts == null)
                continue;
            long[] newOffsets = new long[offsets.units.length];
            // Each block is word-aligned and its new offset recorded relative to base; the loop
            // stops at the shorter of the two lists.
            for (int i = 0; i < newOffsets.length && i < counts.units.length; i++) {
                alignWord(out);
                newOffsets[i] = out.getStreamPosition() - base;
                copyData(out, offsets.units[i], counts.units[i]);
            }
            // Offsets and counts are both written as LONG, whatever their input type, so offsets
            // past 65535 still fit.
            written.put(pair[0], new Entry(TIFFTag.TIFF_LONG, newOffsets));
            written.put(pair[1], new Entry(TIFFTag.TIFF_LONG, counts.units));
        }
        alignWord(out);
        long ifd = out.getStreamPosition();
        // Overflow values go right after the directory: 2 bytes of count, 12 per entry and the
        // 4-byte link, so ifd + 42 for three entries.
        long extra = ifd + 2 + 12L * written.size() + 4;
        List<Entry> deferred = new ArrayList<Entry>();
        out.writeShort(written.size());
        for (Map.Entry<Integer, Entry> me : written.entrySet()) {
            Entry e = me.getValue();
            int size = UNIT_SIZE[e.type];
            int per = e.type == TIFFTag.TIFF_RATIONAL || e.type == TIFFTag.TIFF_SRATIONAL ? 2 : 1;
            out.writeShort(me.getKey());
            out.writeShort(e.type);
            // The count field is in values, not units, so a RATIONAL entry of four units writes 2.
            out.writeInt(e.units.length / per);
            long bytes = (long) e.units.length * size;
            if (bytes > 4) {
                out.writeInt((int) (extra - base));
                // Reserves an even number of bytes, a 5-byte value taking 6, matching the padding
                // alignWord adds when deferred values are written.
                extra += bytes + (bytes & 1);
                deferred.add(e);
            } else {
                for (long u : e.units)
                    writeUnit(out, size, u);
                // Pads an inline value to the four-byte field, e.g. one 2-byte unit plus two zero
                // bytes.
                for (long b = bytes; b < 4; b++)
                    out.writeByte(0);
            }
        }
        long link = out.getStreamPosition();
        // Written as 0 so the last directory ends the chain; the next write patches it through the
        // returned position.
        out.writeInt(0);
        // Deferred values are written in the order their offsets were assigned, so each lands
        // where its entry points.
        for (Entry e : deferred) {
            for (long u : e.units)
                writeUnit(out, UNIT_SIZE[e.type], u);
            alignWord(out);
        }
        long end = out.getStreamPosition();
        // Points the previous link, the header's or the prior directory's, at this directory, then
        // returns to the end so the next directory follows.
        out.seek(previousLink);
        out.writeInt((int) (ifd - base));
        out.seek(end);
        return link;
    }

    private void copyData(ImageOutputStream out, long offset, long count) throws IOException {
        // Copies in 8 KB pieces; end of stream before count bytes aborts the write.
        byte[] buffer = new byte[8192];
        source.seek(offset);
        while (count > 0) {
            int n = source.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0)
                throw new CodecException("TIFF data ends early");
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    /**
     * Adds one zero byte at an odd position so the next data or directory starts on an even
     * offset.
     */
    private static void alignWord(ImageOutputStream out) throws IOException {
        if ((out.getStreamPosition() & 1) != 0)
            out.writeByte(0);
    }
}

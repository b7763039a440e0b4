/*
 * Reads the tag count and the 12-byte entries after the ICC header into a map by signature string,
 * then reads a tag on request by seeking to its offset and calling the static reader of the
 * requested class by reflection. Offsets are used as absolute positions, so the profile must start
 * at stream position 0.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * The tag table that follows the ICC header: signature, offset and size of each tag.
 */
class IccTagTable {

	/** One entry of the table, as stored. */
	static class Entry {
		public int signature;
		public int offset;
		public int size;
	}

	/**
	 * Keeps table order; a repeated signature keeps its first place but holds the later entry.
	 */
	private final Map<String, Entry> entries = new LinkedHashMap<>();

	/**
	 * Reads the tag table from the current position of the stream (just after the header).
	 * @return the table, or null when the stream ends before it does
	 */
	public static IccTagTable fromStream(ImageInputStream stream) throws IOException {
		int[] count = new int[1];
		if (!BinaryStructReader.read(stream, count)) {
			return null;
		}
		IccTagTable table = new IccTagTable();
		// Treats the count as unsigned; a table cut short gives null, not a partial table.
		for (long i = 0; i < (count[0] & 0xFFFFFFFFL); i++) {
			Entry entry = new Entry();
			if (!BinaryStructReader.readType(stream, entry, "signature", "offset", "size")) {
				return null;
			}
			table.entries.put(IccProfileReader.stringFromTag(entry.signature), entry);
		}
		return table;
	}

	/**
	 * Reads the tag of the given signature through the static {@code fromStream(ImageInputStream)}
	 * of the tag type.
	 * @return the tag, or null when the table has no such tag or the tag type does not read it
	 */
	public <T> T get(String signature, ImageInputStream stream, Class<T> tagType) throws IOException {
		Entry entry = entries.get(signature);
		if (entry == null) {
			return null;
		}
		stream.seek(entry.offset & 0xFFFFFFFFL);
		try {
			// Finds only a method declared on tagType itself, not an inherited one.
			Method fromStream = tagType.getDeclaredMethod("fromStream", ImageInputStream.class);
			return tagType.cast(fromStream.invoke(null, stream));
		}
		catch (InvocationTargetException ex) {
			// An IOException from the reader is rethrown as is; other failures inside it become
			// IllegalStateException, and a missing or unreachable method IllegalArgumentException.
			if (ex.getCause() instanceof IOException) {
				throw (IOException) ex.getCause();
			}
			throw new IllegalStateException(ex.getCause());
		}
		catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException(tagType.getName(), ex);
		}
	}
}

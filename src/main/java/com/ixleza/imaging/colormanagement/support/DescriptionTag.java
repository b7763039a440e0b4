/*
 * Decodes a profile description tag of either layout into a preferred text and a fallback.
 * fromStream reads the type signature at the tag start, skips the reserved word and hands off to
 * the reader for that layout; an early end of stream gives null. A field stays null when the tag
 * holds no such text.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * The profile description tag: a textDescriptionType (ICC v2: ASCII text,
 * then Unicode text) or a multiLocalizedUnicodeType (ICC v4).
 */
class DescriptionTag {

	/** ASCII text (v2) or the English record (v4). */
	public String primaryDescription;
	/** Unicode text (v2) or the first record (v4). */
	public String fallbackDescription;

	/**
	 * Reads the tag at the current position of the stream.
	 * @return the tag, or null for another tag type or a tag cut short
	 */
	static DescriptionTag fromStream(ImageInputStream stream) throws IOException {
		// The tag start, from which multi-localized record and text offsets are counted.
		long start = stream.getStreamPosition();
		int[] value = new int[1];
		if (!BinaryStructReader.read(stream, value)) {
			return null;
		}
		String type = IccProfileReader.stringFromTag(value[0]);
		// Skips the four reserved bytes after the type signature.
		stream.skipBytes(4);
		try {
			if (type.equals("desc")) {
				return readTextDescription(stream);
			}
			if (type.equals("mluc")) {
				return readMultiLocalized(stream, start);
			}
			return null;
		}
		catch (EOFException ex) {
			return null;
		}
	}

	private static DescriptionTag readTextDescription(ImageInputStream stream) throws IOException {
		DescriptionTag tag = new DescriptionTag();
		int asciiCount = stream.readInt();
		// A count of zero or less leaves the field null; any NUL and what follows it is cut by
		// trimNul.
		if (asciiCount > 0) {
			byte[] ascii = new byte[asciiCount];
			stream.readFully(ascii);
			tag.primaryDescription = trimNul(new String(ascii, StandardCharsets.US_ASCII));
		}
		stream.readInt(); // Unicode language code
		int unicodeCount = stream.readInt();
		if (unicodeCount > 0) {
			// The Unicode count is in two-byte characters, so 5 characters read 10 bytes.
			byte[] unicode = new byte[unicodeCount * 2];
			stream.readFully(unicode);
			tag.fallbackDescription = trimNul(new String(unicode, StandardCharsets.UTF_16BE));
		}
		return tag;
	}

	private static DescriptionTag readMultiLocalized(ImageInputStream stream, long start) throws IOException {
		DescriptionTag tag = new DescriptionTag();
		int records = stream.readInt();
		int recordSize = stream.readInt();
		for (int i = 0; i < records; i++) {
			// Records start 16 bytes into the tag, after signature, reserved word, record count
			// and record size; each is sought afresh because reading text moves the stream.
			stream.seek(start + 16 + (long) i * recordSize);
			String language = new String(new char[] { (char) stream.readUnsignedByte(), (char) stream.readUnsignedByte() });
			stream.skipBytes(2); // country code
			int length = stream.readInt();
			long offset = stream.readUnsignedInt();
			byte[] text = new byte[length];
			stream.seek(start + offset);
			stream.readFully(text);
			String description = trimNul(new String(text, StandardCharsets.UTF_16BE));
			if (i == 0) {
				tag.fallbackDescription = description;
			}
			// The first record is the fallback and the first English one the primary: records de
			// then en give a German fallback and an English primary.
			if (tag.primaryDescription == null && language.equals("en")) {
				tag.primaryDescription = description;
			}
		}
		return tag;
	}

	private static String trimNul(String text) {
		// Cuts at the first NUL, so "sRGB\0\0" becomes "sRGB".
		int end = text.indexOf('\0');
		return end < 0 ? text : text.substring(0, end);
	}
}

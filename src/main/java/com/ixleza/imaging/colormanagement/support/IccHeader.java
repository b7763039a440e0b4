/*
 * Reads the ICC header into Raw in file order, in three steps around the creation date, then
 * copies the fields it keeps into a summary with signatures turned into strings. Size, date,
 * attributes, illuminant, profile ID and reserved bytes are read only to stay in step, leaving the
 * stream where the tag table begins.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 128-byte header of an ICC profile, signatures given as 4-character strings.
 */
public class IccHeader {

	public String cmmId;
	public int version;
	public String deviceClass;
	public String colorSpace;
	public String pcs;
	public String magic;
	public String platform;
	public int flags;
	public String manufacturer;
	public int model;
	public int renderingIntent;
	public String creator;

	/** The header fields as stored, in file order. */
	static class Raw {
		public int size;
		public int cmmId;
		public int version;
		public int deviceClass;
		public int colorSpace;
		public int pcs;
		public int magic;
		public int platform;
		public int flags;
		public int manufacturer;
		public int model;
		public long attributes;
		public int renderingIntent;
		public int[] illuminant = new int[3];
		public int creator;
		public byte[] profileId = new byte[16];
		public byte[] reserved = new byte[28];
	}

	/**
	 * Reads the header from the current position of the stream.
	 * @return the header, or null when the stream ends before it does
	 */
	public static IccHeader fromStream(ImageInputStream stream) throws IOException {
		Raw raw = new Raw();
		// The date lies between pcs and magic; it is read to move past it and then dropped.
		short[] date = new short[6];
		// Ints take 4 bytes and the long 8, so with the 12-byte date the three reads cover 24 + 12
		// + 92 = 128 bytes.
		if (!BinaryStructReader.readType(stream, raw, "size", "cmmId", "version", "deviceClass", "colorSpace", "pcs")
				|| !IccProfileReader.readDate(stream, date)
				|| !BinaryStructReader.readType(stream, raw, "magic", "platform", "flags", "manufacturer", "model",
						"attributes", "renderingIntent", "illuminant", "creator", "profileId", "reserved")) {
			// Any failed read gives null, so a partial header is never returned.
			return null;
		}
		IccHeader header = new IccHeader();
		header.cmmId = IccProfileReader.stringFromTag(raw.cmmId);
		header.version = raw.version;
		header.deviceClass = IccProfileReader.stringFromTag(raw.deviceClass);
		header.colorSpace = IccProfileReader.stringFromTag(raw.colorSpace);
		header.pcs = IccProfileReader.stringFromTag(raw.pcs);
		header.magic = IccProfileReader.stringFromTag(raw.magic);
		header.platform = IccProfileReader.stringFromTag(raw.platform);
		header.flags = raw.flags;
		header.manufacturer = IccProfileReader.stringFromTag(raw.manufacturer);
		header.model = raw.model;
		header.renderingIntent = raw.renderingIntent;
		header.creator = IccProfileReader.stringFromTag(raw.creator);
		return header;
	}
}

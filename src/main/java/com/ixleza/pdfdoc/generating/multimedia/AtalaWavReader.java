/*
 * Reads the header of a RIFF/WAVE stream once, at construction, and exposes its format fields and
 * a view of its sample data. parseHeader checks the RIFF and WAVE tags and the declared size,
 * remembers where chunks begin, finds the format chunk with seekChunk and stores its fields.
 * readInt and readShort decode the little-endian numbers it needs. getDataStream reparses the
 * header if the first parse failed, then scans again from the first chunk for the data chunk and
 * returns a slice of the stream over its bytes. Every read moves the position of the one shared
 * stream.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.ByteRangeSlice;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader {

	private ImageInputStream stream;
	private boolean headerParsed;
	/**
	 * The stream position just after the WAVE tag; seekChunk restarts every scan from here, so it
	 * must be set before any seekChunk call.
	 */
	long chunkStart;

	// The MS WAVE format uses little-endian numbers

	// Chunk tags used to check that a file is a valid RIFF/WAVE file.

	private final int riffTag = 0x46464952; // "RIFF"
	/**
	 * As with each tag here, the value is what readInt yields for the four ASCII bytes, so the
	 * first character read, 'W' (0x57), lands in the lowest byte.
	 */
	private final int waveTag = 0x45564157; // "WAVE"
	private final int fmtTag = 0x20746d66; // "fmt "
	private final int dataTag = 0x61746164; // "data"

	// The contents of the format chunk, if present, are all integer numbers
	// stored as specified above.

	private WavCompression compression = WavCompression.UNKNOWN;
	private int channels;
	private int samplingRate;
	private int bytesPerSecond;
	private int blockAlignment;
	private short bitsPerSample;
	/**
	 * Stays null unless the format chunk carries a count of extra bytes that matches its size.
	 */
	byte extraFormatBytes[];

	public AtalaWavReader(ImageInputStream stream) {
		if (stream == null) {
			throw new IllegalArgumentException();
		}
		this.stream = stream;
		parseHeader();
	}

	private void parseHeader() {
		if (headerParsed) {
			return;
		}
		// Set before parsing; the catch below clears it on failure so a later getDataStream call
		// parses again.
		headerParsed = true;
		try {
			// RIFF header
			int tag = readInt();
			if (tag != riffTag) {
				throw new IOException(lookupStrings[1]);
			}

			// RIFF length field.
			int riffSize = readInt();
			// The RIFF size counts everything after the 8-byte tag and size fields, so a 44-byte
			// file must declare 36.
			if (riffSize != stream.length() - 8) {
				throw new IOException(lookupStrings[3] +
						(stream.length() - 8) + lookupStrings[2] +
						riffSize);
			}

			// WAVE header
			tag = readInt();
			if (tag != waveTag) {
				throw new IOException(lookupStrings[4]);
			}

			// Find the "fmt " chunk.
			chunkStart = stream.getStreamPosition();
			if (!seekChunk(fmtTag)) {
				throw new IOException(lookupStrings[6]);
			}

			// Pull out the fields of the format chunk. It's at least 16 bytes
			// long.
			int chunkSize = readInt();
			// The six fixed fields below take 2+2+4+4+2+2 = 16 bytes.
			if (chunkSize < 16) {
				throw new IOException(lookupStrings[5]);
			}

			setCompression(toCompression(readShort()));
			setChannels(readShort());
			setSamplingRate(readInt());
			setBytesPerSecond(readInt());
			setBlockAlignment(readShort());
			setBitsPerSample(readShort());

			// Extra bytes, if present, start with a little-endian short that
			// declares how many extra format bytes follow.

			short extra = readShort();
			// The 16 fixed bytes plus the 2-byte count leave chunkSize - 18 for extras, so a
			// 20-byte chunk accepts a count of 2. A 16-byte chunk would need -2, which the
			// positive test rejects, so the short read past such a chunk is never used.
			if (extra > 0 && extra == chunkSize - 18) {
				setExtraFormatBytes(new byte[extra]);
				stream.read(getExtraFormatBytes(), 0, extra);
			}
		} catch (IOException ex) {
			// Failed to parse the RIFF/WAVE header; a later call may retry.
			headerParsed = false;
		}
	}

	@Override
	public ImageInputStream getDataStream() {
		try {
			parseHeader();
			// Rescans from chunkStart because earlier calls may have left the position anywhere;
			// on a match the position sits just after the tag, so readInt gets the chunk length.
			seekChunk(dataTag);
			int dataLength = readInt();
			return new ByteRangeSlice(stream, stream.getStreamPosition(),
					dataLength);
		} catch (IOException ignored) {
		}
		// Reached when reading the data length or the stream position throws.
		return null;
	}

	private WavCompression toCompression(short value) {
		switch (value) {
		case 1:
			return WavCompression.PCM;
		case 2:
			return WavCompression.ADPCM;
		case 6:
			return WavCompression.ALAW;
		case 7:
			return WavCompression.MULAW;
		case 17:
			return WavCompression.IMAADPCM;
		case 20:
			return WavCompression.ITUG723;
		case 49:
			return WavCompression.GSM610;
		case 64:
			return WavCompression.ITUG721;
		case 80:
			return WavCompression.MPEG;
		// A stored 0xFFFF comes back from readShort as -1.
		case -1:
			return WavCompression.EXPERIMENTAL;
		default:
			return WavCompression.UNKNOWN;
		}
	}

	/**
	 * Each step reads a tag and, if it is not the wanted one, reads its size and skips the body;
	 * running out of bytes makes readInt throw, which ends the scan with false.
	 */
	private boolean seekChunk(int wantedTag) {
		try {
			stream.seek(chunkStart);
			while (true) {
				int tag = readInt();
				if (tag == wantedTag) {
					return true;
				}
				// A chunk of size 5 is skipped as 6 bytes.
				int size = readInt();
				// a chunk of odd size is followed by a pad byte
				stream.seek(stream.getStreamPosition() + size + (size & 1));
			}
		} catch (IOException ignored) {
			return false;
		}
	}

	private int readInt() throws IOException {
		byte data[] = new byte[4];
		int lengthRead = stream.read(data, 0, data.length);
		if (lengthRead != data.length) {
			throw new IOException(lookupStrings[7]);
		}
		int value = 0;
		// Bytes are folded from last to first, so stored bytes 01 02 03 04 give 0x04030201.
		for (int i = data.length - 1; i >= 0; i--) {
			value <<= 8; // move up one byte!
			value |= (data[i] & 0xff);
		}
		return value;
	}

	private short readShort() throws IOException {
		byte data[] = new byte[2];
		int lengthRead = stream.read(data, 0, data.length);
		if (lengthRead != data.length) {
			throw new IOException(lookupStrings[0]);
		}
		int value = 0;
		for (int i = data.length - 1; i >= 0; i--) {
			value <<= 8; // move up one byte!
			value |= (data[i] & 0xff);
		}
		// The cast keeps the low 16 bits, so values from 0x8000 up come out negative.
		return (short) value;
	}

	@Override
	public WavCompression getCompression() {
		return compression;
	}

	private void setCompression(WavCompression compression) {
		this.compression = compression;
	}

	@Override
	public int getChannels() {
		return channels;
	}

	private void setChannels(int channels) {
		this.channels = channels;
	}

	@Override
	public int getSamplingRate() {
		return samplingRate;
	}

	private void setSamplingRate(int samplingRate) {
		this.samplingRate = samplingRate;
	}

	@Override
	public int getBytesPerSecond() {
		return bytesPerSecond;
	}

	private void setBytesPerSecond(int bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	@Override
	public int getBlockAlignment() {
		return blockAlignment;
	}

	private void setBlockAlignment(int blockAlignment) {
		this.blockAlignment = blockAlignment;
	}

	@Override
	public short getBitsPerSample() {
		return this.bitsPerSample;
	}

	private void setBitsPerSample(short bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	@Override
	public byte[] getExtraFormatBytes() {
		return extraFormatBytes;
	}

	private void setExtraFormatBytes(byte[] extraFormatBytes) {
		this.extraFormatBytes = extraFormatBytes;
	}

	private static final String[] lookupStrings;

	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 12;
					break;
				default:
					mask = 49;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			lookupStrings[i] = new String(chars).intern();
		}
	}

}

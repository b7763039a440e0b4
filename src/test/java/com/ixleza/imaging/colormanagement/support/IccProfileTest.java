/*
 * Reads ICC profiles that the JDK ships (from ICC_Profile.getData) with IccProfileReader,
 * IccHeader and IccTagTable. The checks cover header fields, the enum lookups built on them, and
 * the description tag text in both the ICC v2 and v4 forms. It also checks that truncated input
 * gives null and that parse drops a tag table left from an earlier profile.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** ICC profile summary: header, tag table and description of profiles the JDK ships. */
class IccProfileTest {

	private static byte[] jdkProfile(int colorSpace) {
		return ICC_Profile.getInstance(colorSpace).getData();
	}

	@Test
	void readsHeaderAndDescriptionOfJdkProfile() throws IOException {
		ByteArrayImageInputStream stream = new ByteArrayImageInputStream(jdkProfile(java.awt.color.ColorSpace.CS_sRGB));
		IccProfileReader reader = new IccProfileReader();
		reader.parse(stream);
		IccHeader header = reader.getHeader();
		assertEquals("acsp", header.magic);
		assertEquals(ProfileClass.DISPLAY, ProfileClass.fromString(header.deviceClass));
		assertEquals(ColorSpace.RGB, ColorSpace.fromString(header.colorSpace));
		assertEquals(ColorSpace.XYZ, ColorSpace.fromString(header.pcs));
		assertEquals(Platform.APPLE, Platform.fromString(header.platform));
		assertEquals(RenderingIntent.PERCEPTUAL, RenderingIntent.fromInt(header.renderingIntent));
		// In the ICC version encoding the top byte is the major number and the next byte holds the
		// minor and bug-fix nibbles, so 0x02300000 is 2.3.0.
		assertEquals(0x02300000, header.version);
		assertEquals("lcms", header.cmmId);
		assertEquals("lcms", header.creator);

		// An ICC header is always 128 bytes, so the tag table starts there.
		stream.seek(128);
		IccTagTable table = IccTagTable.fromStream(stream);
		DescriptionTag v2 = table.get("desc", stream, DescriptionTag.class);
		assertEquals("sRGB built-in", v2.primaryDescription);
		// A tag missing from the table gives null.
		assertNull(table.get("none", stream, DescriptionTag.class));
		// wtpt holds a white point, not text, so asking for it as a DescriptionTag also gives
		// null.
		assertNull(table.get("wtpt", stream, DescriptionTag.class));
	}

	@Test
	void readsMultiLocalizedDescriptionOfVersion4Profile() throws IOException {
		ByteArrayImageInputStream stream = new ByteArrayImageInputStream(jdkProfile(java.awt.color.ColorSpace.CS_PYCC));
		IccHeader header = IccHeader.fromStream(stream);
		assertEquals(4, header.version >>> 24);
		assertEquals(ProfileClass.COLOR_SPACE_CONVERSION, ProfileClass.fromString(header.deviceClass));
		// The colour space in this profile's header is not one that ColorSpace.fromString knows,
		// so it maps to UNKNOWN.
		assertEquals(ColorSpace.UNKNOWN, ColorSpace.fromString(header.colorSpace));
		// Here the tag table is read straight after IccHeader.fromStream, with no seek, so that
		// call must leave the stream at byte 128.
		DescriptionTag v4 = IccTagTable.fromStream(stream).get("desc", stream, DescriptionTag.class);
		assertEquals("PYCC from PCD 045", v4.primaryDescription);
		assertEquals("PYCC from PCD 045", v4.fallbackDescription);
	}

	@Test
	void truncatedProfileReadsAsNothing() throws IOException {
		byte[] bytes = jdkProfile(java.awt.color.ColorSpace.CS_sRGB);
		// ends inside the profile id, an array field of the header
		assertNull(IccHeader.fromStream(new ByteArrayImageInputStream(Arrays.copyOf(bytes, 90))));
		// 140 bytes leaves 12 bytes after the header, which is not enough for the whole tag table.
		ByteArrayImageInputStream cut = new ByteArrayImageInputStream(Arrays.copyOf(bytes, 140));
		cut.seek(128);
		assertNull(IccTagTable.fromStream(cut));
	}

	@Test
	void parseDropsTagTableOfEarlierProfile() throws Exception {
		byte[] bytes = jdkProfile(java.awt.color.ColorSpace.CS_sRGB);
		ByteArrayImageInputStream stream = new ByteArrayImageInputStream(bytes);
		stream.seek(128);
		IccProfileReader reader = new IccProfileReader();
		Field tagTable = IccProfileReader.class.getDeclaredField("tagTable");
		tagTable.setAccessible(true);
		// A valid table is planted in the private field so the test can see parse remove it.
		tagTable.set(reader, IccTagTable.fromStream(stream));

		// Ten zero bytes cannot hold a header, so parse ends with neither a header nor a table.
		reader.parse(new ByteArrayImageInputStream(new byte[10]));
		assertNull(reader.getHeader());
		assertNull(reader.getTagTable());
	}
}

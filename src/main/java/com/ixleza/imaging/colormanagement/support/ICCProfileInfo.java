/*
 * Summarises an ICC colour profile's header and description. fromBytes is the only way to build an
 * instance. It wraps the bytes in a stream and lets IccProfileReader parse them. It then converts
 * the raw header fields into enums, a version string and a flag set, and looks up the description
 * tag from the same stream before closing it. The setters are private, so the getters return
 * exactly what fromBytes assigned.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;
import java.util.EnumSet;

public class ICCProfileInfo {

	private ProfileClass profileClass;
	private ColorSpace colorSpace;
	private Platform platform;
	private RenderingIntent renderingIntent;
	private String version;
	private ColorSpace connectionColorSpace;
	private String manufacturer;
	private int model;
	private String creator;
	private EnumSet<ProfileFlags> flags;
	private String cmmType;
	private String description;
	
	/**
	 * Private, so instances come only from fromBytes.
	 */
	private ICCProfileInfo() {}
	
	public final ProfileClass getProfileClass() {
		return profileClass;
	}
	
	private final void setProfileClass(ProfileClass value) {
		profileClass = value;
	}
	
	public final ColorSpace getColorSpace() {
		return colorSpace;
	}
	
	private final void setColorSpace(ColorSpace value) {
		colorSpace = value;
	}
	
	public final Platform getPlatform() {
		return platform;
	}
	
	private final void setPlatform(Platform value) {
		platform = value;
	}
		
	public final RenderingIntent getRenderingIntent() {
		return renderingIntent;
	}
	
	private final void setRenderingIntent(RenderingIntent value) {
		renderingIntent = value;
	}
	
	public final String getVersion() {
		return version;
	}
	
	private final void setVersion(String value) {
		version = value;
	}
	
	public final ColorSpace getConnectionColorSpace() {
		return connectionColorSpace;
	}
	
	private final void setConnectionColorSpace(ColorSpace value) {
		connectionColorSpace = value;
	}
	
	public final String getManufacturer() {
		return manufacturer;
	}
	
	private final void setManufacturer(String value) {
		manufacturer = value;
	}
	
	public final int getModel() {
		return model;
	}
	
	private final void setModel(int value) {
		model = value;
	}
	
	public final String getCreator() {
		return creator;
	}
	
	private final void setCreator(String value) {
		creator = value;
	}
	
	public final EnumSet<ProfileFlags> getFlags() {
		return flags;
	}
	
	private final void setFlags(EnumSet<ProfileFlags> value) {
		flags = value;
	}
	
	public final String getCmmType() {
		return cmmType;
	}
	
	private final void setCmmType(String value) {
		cmmType = value;
	}
	
	public final String getDescription() {
		return description;
	}
	
	private final void setDescription(String value) {
		description = value;
	}
	
	/**
	 * Returns null rather than throwing when parsing fails or yields no header. A null array is
	 * rejected with IllegalArgumentException, and stream errors propagate as IOException. The
	 * stream is closed on every path.
	 */
	public static ICCProfileInfo fromBytes(byte[] profileBytes) throws IOException
	{
		if (profileBytes == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		ByteArrayImageInputStream bais = new ByteArrayImageInputStream(profileBytes);
		try {
			IccProfileReader reader = new IccProfileReader();
			if (!reader.parse(bais)) {
				return null;
			}
			IccHeader header = reader.getHeader();
			if (header == null) {
				return null;
			}
			
			ICCProfileInfo info = new ICCProfileInfo();
			
			// Conversion of unknown codes is left to each enum's fromString or fromInt, and
			// whatever they return is stored unchanged.
			info.setProfileClass(ProfileClass.fromString(header.deviceClass));
			info.setColorSpace(ColorSpace.fromString(header.colorSpace));
			info.setPlatform(Platform.fromString(header.platform));
			info.setRenderingIntent(RenderingIntent.fromInt(header.renderingIntent));
			
			info.setVersion(formatVersion(header.version));
			
			info.setConnectionColorSpace(ColorSpace.fromString(header.pcs));
			info.setManufacturer(header.manufacturer);
			info.setModel(header.model);
			info.setCreator(header.creator);
			
			// Only the two lowest header flag bits are kept. A flags value of 3 gives both
			// EMBEDDED_PROFILE and DEPENDENT_ON_DATA, a value of 2 gives only DEPENDENT_ON_DATA,
			// and higher bits are ignored.
			EnumSet<ProfileFlags> flags = EnumSet.noneOf(ProfileFlags.class);
			if ((header.flags & 1) != 0) {
				flags.add(ProfileFlags.EMBEDDED_PROFILE);
			}
			if ((header.flags & 2) != 0) {
				flags.add(ProfileFlags.DEPENDENT_ON_DATA);
			}
			info.setFlags(flags);
			
			info.setCmmType(header.cmmId);
			
			// The tag is read from bais, so the stream must still be open here; it is closed only
			// in the finally block.
			DescriptionTag descTag = reader.getTagTable().get(strings[0], bais, DescriptionTag.class);
			
			if (descTag == null) {
				return info;
			}
			else {
				// The primary description wins, and the fallback is used only when it is null.
				// With both null, the description stays null and the rest of the info is still
				// returned.
				if (descTag.primaryDescription != null) {
					info.setDescription(descTag.primaryDescription);
				}
				
				else
					if (descTag.fallbackDescription != null) {
						info.setDescription(descTag.fallbackDescription);
					}
				return info;
			}		
		}
		finally {
			bais.close();
		}		
	}
	
	/**
	 * Takes the major version from the top byte and the minor and bug-fix numbers from the next
	 * two nibbles, then formats them with the table's pattern. For example, 0x02100000 yields 2, 1
	 * and 0.
	 */
	private static String formatVersion(int version) {
		return String.format(strings[2], 
				(version & 0xFF000000) >> 24,
				(version & 0x00F00000) >> 20,
				(version & 0x000F0000) >> 16);
	}
	
	private static final String[] strings;

	// decodes the string table: every character is XORed with a repeating five-value key
	static {
		String[] encoded = { "", "", "" };
		String[] tmp = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			if (chars.length > 0) do {
				int key;
				switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 76;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			} while (i < chars.length);
			tmp[index] = new String(chars).intern();
		}
		strings = tmp;
	}
}

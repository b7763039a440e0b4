/*
 * Holds the descriptive data for one font: full name, family, sub-family, embedding name, species
 * and file path, all fixed at construction. The constructor checks four of the six values with
 * checkNotNull and then stores each one through a private setter. After construction, the public
 * getters are the only way the class exposes this state, and none of its members change it.
 */
package com.ixleza.fonts;

public class FontInfo {

	private String fullName;
	private String family;
	private String subFamily;
	private String embeddingName;
	private FontSpecies species;
	private String path;

	/**
	 * fullName, family, species and path must be non-null, or an IllegalArgumentException is
	 * thrown. subFamily and embeddingName may be null and are stored as given. The checks run in
	 * the order of the setter calls, so when both fullName and path are null, the error raised is
	 * the one for fullName.
	 */
	public FontInfo(
        String fullName,
        String family,
        String subFamily,
        String embeddingName,
        FontSpecies species,
		String path) {
		
		setFullName(checkNotNull(fullName,strings[0]));
		setFamily(checkNotNull(family,strings[2]));
		setSubFamily(subFamily);
		setEmbeddingName(embeddingName);
		setSpecies(checkNotNull(species,strings[1]));
		setPath(checkNotNull(path,strings[3]));
	}
	
    /**
     * Returns its argument unchanged so it can wrap a value inline. On null, the message is the
     * given parameter label followed by a shared suffix from the string table.
     */
    private static<T> T checkNotNull(T value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException(paramName + strings[4]);
        }
        return value;
    }
	
	public final String getFullName() {
		return fullName;
	}
	
	private final void setFullName(String value) {
		fullName = value;
	}
	
	public final String getFamily() {
		return family;
	}
	
	private final void setFamily(String value) {
		family = value;
	}
	
	public final String getSubFamily() {
		return subFamily;
	}
	
	private final void setSubFamily(String value) {
		subFamily = value;
	}
	
	public final String getEmbeddingName() {
		return embeddingName;
	}
	
	private final void setEmbeddingName(String value) {
		embeddingName = value;
	}
	
	public final FontSpecies getSpecies() {
		return species;
	}
	
	private final void setSpecies(FontSpecies value) {
		species = value;
	}
	
	public final String getPath() {
		return path;
	}
	
	private final void setPath(String value) {
		path = value;
	}
	
	/**
	 * Exception message texts, read by fixed index at each call site and filled once by the static
	 * initializer below.
	 */
	private static final String[] strings;

	// decodes the string table: every character is XORed with a repeating five-value key
	static {
		String[] encoded = { "", "", "", "", "" };
		String[] tmp = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			if (chars.length > 0) do {
				int key;
				switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 8;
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

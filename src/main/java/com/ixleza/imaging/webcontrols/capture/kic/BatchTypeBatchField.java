/*
 * Represents one batch field bound by JAXB, whose public fields are read and written as XML
 * attributes; attributes with no named field are kept in xmlAnyAttribute. Validate checks the
 * required flag and, for one date type name, checks that the value parses as a short date in the
 * default locale. Its messages and names come from the strings table filled by the static
 * initialiser.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * FIELD access binds the public fields directly, so no getters or setters take part in binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField {
	
	@XmlAttribute(name = "Name")
	public String name;
	@XmlAttribute(name = "Hidden")
	public String hidden;
	@XmlAttribute(name = "Required")
	public String required;
	@XmlAttribute(name = "FieldTypeName")
	public String fieldTypeName;
	@XmlAttribute(name = "Value")
	public String value;

	
	/**
	 * Attributes that match no named field are collected here, keyed by their qualified name.
	 */
	@XmlAnyAttribute
	public Map<QName, String> xmlAnyAttribute;
	
	public void Validate() throws IllegalArgumentException {
		try {
			// A null Required means the field is optional; otherwise its lowercased value is
			// compared with table entry 1.
			if ((this.required != null && this.required.toLowerCase().equals(strings[1]))){
				if (this.value != null && this.value.length() != 0){
					//Field is valid
				}
				else {
					throw new IllegalArgumentException(strings[0] + this.name +strings[5]); //Field is missing a value
				}
			}
		}
		catch (Exception ex){
			// Rethrown unchanged, so a missing required value is reported before the date check.
			throw ex;
		}

		try {
			// Only this one type name is checked here, with a null locale that checkDate turns
			// into the default. A null fieldTypeName throws inside the try and is reported as an
			// invalid value.
			if (this.fieldTypeName.equals(strings[4])) checkDate(this.value, null);
		}
		catch(Exception ex){
			throw new IllegalArgumentException(strings[3] + this.name +strings[2] + this.value);
		}
	}

	private void checkDate(String date, Locale locale) throws ParseException{
		// A null or empty value passes; whether a value is required is checked in Validate.
		if (date == null || date.length() == 0) return;
		DateFormat dfDate;
		if (locale != null) dfDate = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		else dfDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		dfDate.setLenient(false);
		// parse(String) only needs a date at the start of the text, so a valid date followed by
		// extra characters passes here, unlike the ParsePosition check in
		// BatchFieldDefinitionValidation.
		dfDate.parse(date);
	}
	
	// decoded string table
    private final static String strings[];
    static {
        final int IPOS = 5;
        // Six slots, filled from 0 to 5 by the loop below.
        String[] table = new String[6];
        int currpos = -1;
        String lastStr = "";
        // The default branch runs first and fills slot 0; cases 0 to 3 fill the next slots, and
        // case 4 fills slot 5, assigns strings and ends the loop.
        decode:
        while (true) {
            final char[] chars = lastStr.toCharArray();
            final int l = chars.length;
            for (int i = 0; i < l; ++i) {
                chars[i] ^= i % IPOS == 0 ? 7 : (i % IPOS == 1 ? 'p' : (i % IPOS == 2 ? 4 : (i % IPOS == 3 ? '%' : 8)));
            }
            lastStr = new String(chars).intern();
            switch (currpos) {
                    case 0:
                            table[1] = lastStr;
                            lastStr = "";
                            currpos = 1;
                            break;
                    case 1:
                            table[2] = lastStr;
                            lastStr = "";
                            currpos = 2;
                            break;
                    case 2:
                            table[3] = lastStr;
                            lastStr = "";
                            currpos = 3;
                            break;
                    case 3:
                            table[4] = lastStr;
                            lastStr = "";
                            currpos = 4;
                            break;
                    case 4:
                            table[5] = lastStr;
                            strings = table;
                            break decode;
                    default:
                            table[0] = lastStr;
                            lastStr = "";
                            currpos = 0;
                            break;
            }
        }
	}
}

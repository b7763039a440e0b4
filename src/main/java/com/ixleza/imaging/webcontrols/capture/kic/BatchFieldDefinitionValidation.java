/*
 * Checks a map of batch field definitions before a batch is created, and collects every failing
 * field instead of stopping at the first. validateBatchFields walks the fields in the map's key
 * order and calls validateField. validateField first enforces the required flag. For non-empty
 * values it then parses the value according to its type name, using checkDate for date types. All
 * message parts and type names are read from the strings table filled by the static initialiser.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BatchFieldDefinitionValidation {
	/**
	 * Simple method to check Batch Field Definitions before attempting a batch create
	 * @throws IllegalArgumentException if any field fails validation
	 */
	public static void validateBatchFields(LinkedHashMap<String,BatchTypeBatchField> fields, Locale locale) {
		// The keys are copied so that fields can be fetched by index; their order is the
		// LinkedHashMap's insertion order.
		List<String> keys = new ArrayList<String>(fields.keySet());
		String invalidFields = "";
	
		for (int i = 0; i < keys.size(); i++){
			BatchTypeBatchField batchField =fields.get(keys.get(i));
			try{
				validateField(batchField, locale);
			}
			catch(Exception e){
				// Any exception, not only IllegalArgumentException, marks the field as invalid;
				// its message is dropped and only the field name is kept.
				invalidFields += batchField.name + "";
			}	
		}
		if (invalidFields.length() > 0){
			// The last character of the collected names is removed before they follow the table-0
			// prefix. Example: of fields A, B and C, if B and C fail, one exception names both.
			invalidFields = invalidFields.substring(0, invalidFields.length() -1);
			throw new IllegalArgumentException(strings[0] + invalidFields);
		}	
	}
		

	private static void validateField(BatchTypeBatchField bField, Locale locale) throws IllegalArgumentException {
		try{
		// A null Required attribute means the field is optional; otherwise its lowercased form is
		// compared with table entry 11.
		if ((bField.required != null && bField.required.toLowerCase().equals(strings[11]))){
			if (bField.value != null && bField.value.length() != 0){
				//Field is valid
			}
			else {
				throw new IllegalArgumentException(strings[3] + bField.name +strings[4]); //Field is missing a value
			}
			}
		}
		catch (Exception ex){
			// Rethrown unchanged, so a missing required value ends validation before any type
			// check runs.
			throw ex;
		}

		try {
			// An empty value skips the type checks, so an optional empty field passes. Two type
			// names go to checkDate, three to Double.parseDouble, one to Float.parseFloat and one
			// to a currency parse. Any other type name is accepted unchecked. The currency parse
			// reads from the start of the text and ignores anything after the parsed number.
			if ((bField.value != null && bField.value.length() != 0)){
				// Only validate the data type if the field has a value (Required fields validated above)
				if (bField.fieldTypeName.equals(strings[7])) checkDate(bField.value, locale);
				else if (bField.fieldTypeName.equals(strings[6])) checkDate(bField.value, locale);
				else if (bField.fieldTypeName.equals(strings[12]) || bField.fieldTypeName.equals(strings[10]) || 
						bField.fieldTypeName.equals(strings[1]) ) Double.parseDouble(bField.value);
				else if (bField.fieldTypeName.equals(strings[9])) Float.parseFloat(bField.value);
				else if (bField.fieldTypeName.equals(strings[5])) NumberFormat.getCurrencyInstance(locale).parse(bField.value);
			}
		}
		catch(Exception ex){
			// A null fieldTypeName, a NumberFormatException such as Double.parseDouble("12abc")
			// raises, or a ParseException all end up here as one IllegalArgumentException that
			// carries the name and the rejected value.
			throw new IllegalArgumentException(strings[2] + bField.name +strings[8] + bField.value);
		}
	}

	private static void checkDate(String date, Locale locale) throws ParseException{
		// A null date returns at once; validateField only passes non-empty values.
		if (date == null) return;
		DateFormat dfDate;
		// A null locale falls back to the JVM default locale.
		if (locale != null) dfDate = DateFormat.getDateInstance(DateFormat.SHORT, locale); 
		else dfDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		// Non-lenient parsing rejects out-of-range parts such as a month of 13 instead of rolling
		// them over.
		dfDate.setLenient(false);
		// the whole value must be a date, not only its start
		ParsePosition pos = new ParsePosition(0);
		// This overload does not throw on failure; it returns null and leaves pos at 0, which the
		// index check below catches.
		dfDate.parse(date, pos);
		// Example: a valid short date followed by " x" stops before the space, so the index is
		// less than date.length() and a ParseException is thrown.
		if (pos.getIndex() != date.length()) throw new ParseException(date, pos.getIndex());
	}

	// decoded string table
    private final static String strings[];
    static {
        final int IPOS = 5;
        // Thirteen slots, filled from 0 to 12.
        String[] table = new String[13];
        int currpos = -1;
        String lastStr = "";
        // The default branch fills slot 0 on the first pass, each case k fills slot k+1, and case
        // 11 assigns strings and ends the loop.
        decode:
        while (true) {
            final char[] chars = lastStr.toCharArray();
            final int l = chars.length;
            for (int i = 0; i < l; ++i) {
                // The XOR key depends on the character's position modulo IPOS, so it repeats every
                // five characters.
                chars[i] ^= i % IPOS == 0 ? 'b' : (i % IPOS == 1 ? 'u' : (i % IPOS == 2 ? 't' : (i % IPOS == 3 ? 'B' : 15)));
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
                            lastStr = "";
                            currpos = 5;
                            break;
                    case 5:
                            table[6] = lastStr;
                            lastStr = "";
                            currpos = 6;
                            break;
                    case 6:
                            table[7] = lastStr;
                            lastStr = "";
                            currpos = 7;
                            break;
                    case 7:
                            table[8] = lastStr;
                            lastStr = "";
                            currpos = 8;
                            break;
                    case 8:
                            table[9] = lastStr;
                            lastStr = "";
                            currpos = 9;
                            break;
                    case 9:
                            table[10] = lastStr;
                            lastStr = "";
                            currpos = 10;
                            break;
                    case 10:
                            table[11] = lastStr;
                            lastStr = "";
                            currpos = 11;
                            break;
                    case 11:
                            table[12] = lastStr;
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

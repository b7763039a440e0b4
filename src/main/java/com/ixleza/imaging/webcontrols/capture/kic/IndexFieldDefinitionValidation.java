/*
 * Checks every index field in an ordered map and reports all failing fields together in one
 * IllegalArgumentException. validateIndexFields walks the map in order and calls validateField on
 * each entry. validateField first enforces the required flag, then parses the value according to
 * its type name: dates go through checkDate, and other types use Double, Float or a currency
 * NumberFormat. Messages and type names come from the strings table that the static block builds.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/// <summary>
/// Validates the index field definitions of a collection.
/// </summary>

public class IndexFieldDefinitionValidation
{
	/**
	 * Holds the message and type-name literals used by both validation methods, filled once by the
	 * static block.
	 */
	private static final String[] strings;


	/**
	 * This method validates index fields in the collection.
	 * A run time exception is thrown if the index field validation failed.
	 */
	public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexFieldDictionary, Locale loc)
	{
		// Copying the keys keeps the map's insertion order, so failing names are listed in that
		// order.
		List<String> names = new ArrayList<String>(indexFieldDictionary.keySet());
		IndexFieldDefinition field = null;
		int i = 0;
		String invalidFields = "";

		for (i = 0; i < names.size(); i++)
		{
			field = indexFieldDictionary.get(names.get(i));
			// Any exception from validateField marks the field invalid instead of ending the loop,
			// so every field is checked.
			try
			{
				validateField(field, loc);
			}
			catch (Exception e)
			{
				invalidFields += field.name + "";
			}
		}
		if (invalidFields.length() > 0)
		{
			invalidFields = invalidFields.substring(0, invalidFields.length() - 1);
			// Thrown only when at least one field failed; an empty map passes without error.
			throw new IllegalArgumentException(strings[0] + invalidFields);
		}
	}

	private static void validateField(IndexFieldDefinition field, Locale loc)
		throws IllegalArgumentException
	{
		if (field.required != null && field.required.toLowerCase().equals(strings[9]))
		{
			if (field.fieldValue == null || field.fieldValue.length() == 0)
			{
				throw new IllegalArgumentException(strings[10]
					+ field.name + strings[1]);
			}
		}
		// Skip the validation for empty fieldValue
		if (field.fieldValue == null || field.fieldValue.length() == 0)
		{
			return;
		}
		
		try
		{
			// Type names are compared case-sensitively, and a type matching no branch is accepted
			// unchecked; a null type name throws here and the catch reports it as an invalid
			// value.
			if (field.fieldTypeName.equals(strings[3]) || field.fieldTypeName.equals(strings[8]))
			{
				checkDate(field.fieldValue, loc);
			}
			else if (field.fieldTypeName.equals(strings[7]) || field.fieldTypeName.equals(strings[4]))
			{
				Double.parseDouble(field.fieldValue);
			}
			else if (field.fieldTypeName.equals(strings[5]))
			{
				Float.parseFloat(field.fieldValue);
			}
			else if (field.fieldTypeName.equals(strings[11]))
			{
				// NumberFormat.parse reads from the start of the text, so trailing characters
				// after a valid amount are not rejected.
				NumberFormat.getCurrencyInstance(loc).parse(field.fieldValue);
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(strings[6] + field.name
				+ strings[2] + field.fieldValue);
		}
	}

	/**
	 * Checks Date string.
	 * @param strDate
	 *            A date in String format
	 * @throws ParseException
	 */
	private static void checkDate(String strDate, Locale loc)
		throws ParseException
	{
		DateFormat shortFormat = null;
		if (strDate == null)
		{
			return;
		}
		if (loc != null)
		{
			shortFormat = DateFormat.getDateInstance(DateFormat.SHORT, loc);
		}
		else
		{
			shortFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		}
		// Non-lenient parsing makes out-of-range parts, such as month 13, fail instead of rolling
		// over.
		shortFormat.setLenient(false);
		shortFormat.parse(strDate);
	}

	/**
	 * Restores each literal by XORing character i with one of five values chosen by i mod 5, then
	 * interns the result.
	 */
	static
	{
		// each literal is XOR-masked with a key that repeats every five characters
		String[] array = { "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < array.length; n++)
		{
			char[] chars = array[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 77;
					break;
				default:
					mask = 106;
					break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}
}

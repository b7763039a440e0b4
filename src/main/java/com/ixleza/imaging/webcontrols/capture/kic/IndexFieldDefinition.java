package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition
{
	/// <summary>
	/// Field name
	/// </summary>
	@XmlAttribute(name = "Name")
	public String name;
	/// <summary>
	/// Field type
	/// </summary>
	@XmlAttribute(name = "FieldTypeName")
	public String fieldTypeName;
	/// <summary>
	/// Field value
	/// </summary>
	@XmlAttribute(name = "FieldValue")
	public String fieldValue;

	/// <summary>
	/// Indicates if the field is required
	/// </summary>
	@XmlAttribute(name = "Required")
	public String required;

	@XmlAttribute(name = "_2XReleaseID")
	public String _2XReleaseID;

	/// <summary>
	/// Default value of the field
	/// </summary>
	@XmlAttribute(name = "DefaultValue")
	public String defaultValue;

	/// <summary>
	/// Indicates if the field is hidden
	/// </summary>
	@XmlAttribute(name = "Hidden")
	public String hidden;

	private static final String[] strings;


	public void Validate() throws IllegalArgumentException
	{
		if (required != null && required.toLowerCase().equals(strings[5]))
		{
			if (fieldValue == null || fieldValue.length() == 0)
			{
				throw new IllegalArgumentException(strings[3] + name + strings[2]);
			}
		}
		try
		{
			if (fieldTypeName.equals(strings[1]))
			{
				checkDate(fieldValue, null);
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(strings[4]
				+ name + strings[0] + fieldValue);
		}
	}

	/**
	 * Checks Date string.
	 * @param strDate
	 *            A date in String format
	 * @throws ParseException
	 */
	private void checkDate(String strDate, Locale loc)
		throws ParseException
	{
		DateFormat shortFormat = null;
		if (strDate == null || strDate.length() == 0)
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
		shortFormat.setLenient(false);
		shortFormat.parse(strDate);
	}


	static
	{
		// each literal is XOR-masked with a key that repeats every five characters
		String[] array = { "", "", "", "", "", "" };
		for (int n = 0; n < array.length; n++)
		{
			char[] chars = array[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 116;
					break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}

}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class PdfTextField extends FormField
{
	public PdfTextField()
	{
		EnumSet<FieldFlag> flags = getFf();
		flags.remove(FieldFlag.FILE_SELECT);
		setFf(flags);
	}
	
	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer)
	{
		super.toStream(entry, writer);
	}
	@Override
	protected void implementMe(){}
	@Override
	protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key, PropertyInfo property, PdfPropertyContext propertyContext, Object value)
	{
		Class<?> flaggedClass = this.getClass();
						
		if (key.equals(""))
		{
			PropertyInfo valueOrStream = 
				PropertyInfo.fromName(flaggedClass, key);
			PropertyInfo encodedV = 
				PropertyInfo.fromName(flaggedClass, _s_encodedValueKey);
			
			return PdfObjectWriter.setStringOrStreamProperty(valueOrStream, encodedV, this, value);
		}
		return super.initializePropertyFromRealizedObject(doc, key, property, propertyContext, value);
	}
	
	@Override
	protected boolean writeCustomProperty(String key, Object value,
			PdfPropertyContext propertyContext, HashMap<String, PdfPropertyValue> duplicates,
			XrefEntry entry, PdfDocumentWriter writer) throws IOException
	{
		if (key.equals(""))
		{
			if (this.value == null && valueStream == null)
				return false;
			
			PdfObjectWriter.writeName(key, entry, writer);
			
			if (valueStream != null)
				writer.getReference(valueStream);
			
			if ((propertyContext.getFlags() & INDIRECT) != 0
					|| writer.hasReference(value))
				writeReferencedObject((this.value != null ? this.value : valueStream), entry, writer);
			else
				PdfObjectWriter.writeObject((this.value != null ? this.value : valueStream), entry, writer, propertyContext);
			
			return true;
		}
		
		return super.writeCustomProperty(key, value, propertyContext, duplicates,
				entry, writer);
	}

	private static final String _s_encodedValueKey;
	static
	{
		// XOR-decoded property key
		String e="";
		char[] cs = e.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			cs[i] = (char)(cs[i]
					^ (i % 5 == 0 ? 83 : i % 5 == 1 ? 111 : i % 5 == 2
							? 40 : i % 5 == 3 ? 6 : 44));
		}
		_s_encodedValueKey = new String(cs).intern();
	}
	
	private String value;
	//you can only have one, whichever is non-null
	private PdfObjectBase valueStream;
	private String defaultValue;
	
	/**
	 * A text field’s value, or a stream containing that value. For multiline fields, there must be a line
	 * break at the end of each displayed line unless the field is comb formatted; however the formatting line breaks
	 * should not be stored in the value.
     * <p><b>Note:</b> Setting a non-null string clears the value referenced by {@link #getVStream()}; setting
     * {@code null} leaves it untouched.</p>
     * 
	 * @return The value represented by this field if it is a string.
	 */
	@PdfProperty(flags = 6)
	public final String getV()
	{
		return value;
	}
	public final void setV(String value)
	{
		if (value != null)
			valueStream = null;
		
		this.value = value;
	}

	/**
	 * A text field’s value, or a stream containing that value. For multiline fields, there must be a line
	 * break at the end of each displayed line unless the field is comb formatted; however the formatting line breaks
	 * should not be stored in the value.
     * <p><b>Note:</b> Setting a non-null stream clears the string returned by {@link #getV()}; setting
     * {@code null} leaves it untouched.</p>
	 * @return The value represented by this field if it is a stream or other object.
	 */
	public final PdfObjectBase getVStream()
	{
		return valueStream;
	}
	public final void setVStream(PdfObjectBase value)
	{
		if (value != null)
			this.value = null;
		
		this.valueStream = value;
	}
	
	/**
	 * The default value to which the field reverts when a reset-form action is executed.
	 */
	@PdfProperty(flags = 4)
	public final String getDV() { return defaultValue; }
	public final void setDV(String value) { this.defaultValue = value; }
	
	/**
	 * The maximum length of the field’s text, in characters.
	 */
	@PdfProperty(flags = 36)
	public final int getMaxLen() { return maxLength; }
	public final void setMaxLen(int value) { this.maxLength = value; }
	
	private int maxLength;
	public static int defaultMaxLen() { return 0; }
}

/*
 * Reads big-endian integers from an ImageInputStream into the public fields of an object by
 * reflection. readType walks the requested field names in order. For each primitive or array
 * field, readPrimitiveElement reads one value per slot by dispatching to the read overload sized
 * for byte, short, char, int or long. The overloads return results through a one-element array and
 * report end of stream as false. The field order given to readType therefore fixes the byte
 * layout, and a short stream stops the walk with earlier fields already assigned.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.FieldNameMapper;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

class BinaryStructReader {

	/**
	 * Succeeds only if a single read call fills all eight bytes; otherwise value[0] is left at 0
	 * and false is returned. Bytes are shifted in most significant first, so 00 00 00 00 00 00 01
	 * 02 gives 258. The 0xFF mask stops a negative byte such as 0x80 from sign-extending into the
	 * upper bits.
	 */
	public static boolean read(ImageInputStream stream, long[] value) throws IOException {
		
		byte[] buffer = new byte[8];
		int count = stream.read(buffer, 0, buffer.length);		
		value[0] = 0;		
		if (count != buffer.length) {
			return false;
		}
		for (int i = 0; i < buffer.length; ++i) {
			value[0] = (value[0] << 8) | (0xFF & (long)buffer[i]);
		}						
		return true;
	}
	
	public static boolean read(ImageInputStream stream, int[] value) throws IOException {
		int data[] = new int[] { 0, 0, 0, 0};
								
		// Cleared first so that a read that stops early leaves 0 in the output, because the
		// combined value is stored only after all four bytes arrive.
		value[0] = 0;
		
		data[0] = stream.read();
		if (data[0] == -1)
			return false;
					
		data[1] = stream.read();
		if (data[1] == -1)
			return false;
		
		data[2] = stream.read();
		if (data[2] == -1)
			return false;
		
		data[3] = stream.read();
		if (data[3] == -1)
			return false;
		
		// Bytes 12 34 56 78 give 0x12345678, and a first byte of 0x80 or more gives a negative
		// int.
		value[0] = (data[0] << 24) | (data[1] << 16) | (data[2] << 8) | data[3]; 
		return true;
	}
	
	public static boolean read(ImageInputStream stream, char[] wordBuffer) throws IOException {
		wordBuffer[0] = 0;		
		int b1 = stream.read();
		if (b1 == -1) {				
			return false;
		}
		int b2 = stream.read();
		if (b2 == -1) {				
			return false;
		}		
		// char keeps the 16 bits unsigned: bytes FF FE give 65534, while the short overload below
		// turns the same bytes into -2.
		wordBuffer[0] = (char)((b1 << 8) | b2);
		return true;
	}
	
	public static boolean read(ImageInputStream stream, short[] wordBuffer) throws IOException {
		wordBuffer[0] = 0;		
		int b1 = stream.read();
		if (b1 == -1) {				
			return false;
		}
		int b2 = stream.read();
		if (b2 == -1) {				
			return false;
		}		
		wordBuffer[0] = (short)((b1 << 8) | b2);
		return true;
	}
	
	
	private static boolean readPrimitiveElement(
			ImageInputStream stream, 
			Class<?> elementType, 
			Object singleArrayValue) throws IOException {
		
		// The value is written into index 0 of the scratch array so that one routine serves every
		// element type. A type outside the five listed reads nothing and still returns true.
		if (elementType == byte.class) {
			int b = stream.read();
			if (b < 0) {
				return false;
			}
			Array.setByte(singleArrayValue, 0, (byte)b);
		}
		else {
			if (elementType == int.class) {
				int[] value = new int[1];
				if (!read(stream, value)) {
					return false;
				}
				Array.setInt(singleArrayValue, 0, value[0]);
			}				
			else {
				if (elementType == char.class) {
					char[] tmp = new char[1];
					if (!read(stream, tmp)) {
						return false;
					}
					Array.setChar(singleArrayValue, 0, tmp[0]);
				}					
				else {					
					if (elementType == short.class) {
						short[] tmp = new short[1];
						if(!read(stream, tmp)) {
							return false;
						}
						Array.setShort(singleArrayValue, 0, tmp[0]);
					}					
					else {
						if (elementType == long.class) {
							long[] tmp = new long[1];
							if (!read(stream, tmp)) {
								return false;
							}
							Array.setLong(singleArrayValue, 0, tmp[0]);
						}
					}
				}
			}
		}
		return true;
	}
		
	/**
	 * Only the five integer types the read overloads handle count here; boolean, float and double
	 * fields are treated as non-primitive.
	 */
	private static boolean isPrimitiveType(final Class<?> type) {
		return type == byte.class || 
			type == short.class || 
			type == char.class || 
			type == int.class || 
			type == long.class;		
	}
	
	private static boolean isArrayType(Class<?> type){
		return type.isArray();
	}	
	
	
	private static boolean readArrayField(
            ImageInputStream stream, 
            Class<?> fieldType, 
            Field field, 
            Object inst ) throws IOException 
	{
		Object array;
		try 
		{
			// The array must already be stored in the field. Its length decides how many elements
			// are read, and nothing is allocated here.
			array = field.get(inst);
		} 
		catch (IllegalAccessException ex)
		{
			throw new IllegalArgumentException(strings[0] + field.getName());
		}
		
		Class<?> elementType = array.getClass().getComponentType();
		if (!isPrimitiveType(elementType))
			return false;	
		
		Object singleArrayValue = Array.newInstance(elementType, 1);
		for (int i = 0; i < Array.getLength(array); ++ i)
		{
			
			// Each element goes through the scratch array and is copied across with boxing. A
			// failure partway through leaves the earlier elements already overwritten.
			if (!readPrimitiveElement(stream, elementType, singleArrayValue))
			{
				return false;
			}
			
			Array.set(array, i, Array.get(singleArrayValue, 0));
		}
		return true;
	}
	
	
	public static boolean readType(ImageInputStream stream, Object inst, String... fieldNames) throws IOException
	{
	    Class<?> clazz = inst.getClass();
	    
	    for (String fieldName : fieldNames)
	    {
	    	try
	    	{
	    		// Names pass through FieldNameMapper before lookup, and getField finds only public
	    		// fields, including inherited ones.
	    		Field field = clazz.getField(FieldNameMapper.mapFieldName(clazz, fieldName));
	    		if (field == null) 
	    		{
	    			throw new IllegalArgumentException(strings[2] + fieldName);
	    		}
	    		
	    		Class<?> fieldType = field.getType();
	    		if (isPrimitiveType(fieldType)) 
	    		{
	    			Object singleArrayValue = Array.newInstance(fieldType, 1);
	    			if (!readPrimitiveElement(stream, fieldType, singleArrayValue)) 
	    			{
	    		           return false;
	    			}
	    			field.set(inst, Array.get(singleArrayValue, 0));
	    		} else 
	    		{
	    			// Fields that are neither supported primitives nor arrays are left untouched
	    			// and consume no bytes.
	    			if (isArrayType(fieldType)) 
	    			{
	    				if (!readArrayField(stream, fieldType, field, inst))
	    					return false;
	        		}
	    		}
	    	} 
	    	catch (NoSuchFieldException ex)
	    	{
	    		throw new IllegalArgumentException(strings[1] + fieldName);
	    	}
	    	catch (IllegalAccessException ex)
	    	{
	    		throw new IllegalArgumentException(strings[3] + fieldName);
	    	}
	    }
	    return true;
	}	

	private static final String[] strings;

	// decodes the string table: every character is XORed with a repeating five-value key
	static {
		String[] encoded = { "", "", "", "" };
		String[] tmp = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			if (chars.length > 0) do {
				int key;
				switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 73;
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

package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.FieldNameMapper;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

/**
 * Utility functions to read the common font types from an {@link javax.imageio.stream.ImageInputStream}.
 */
@AtalaInternal
public class BinaryStreamReader {
    /**
     * Utility function to read 8 bytes as a java long from the stream.
     *
     * @param stream The stream to read data from.
     * @param data An array to write the data to, only the first element will be used.
     * @return Returns true if the data was read, false if EOF was reached or the read
     * did not finish.
     * @throws IOException Thrown if an error occurs.
     */
    public static boolean read(ImageInputStream stream, long[] data) throws IOException {
        byte[] longValue = new byte[8];

        int read = stream.read(longValue, 0, longValue.length);
    	data[0] = 0;
    	
        if (read != longValue.length)
            return false;

        for (int i = 0; i < longValue.length; i++) {
            data[0] = (data[0] << 8) | ((long) longValue[i] & 0xFF);
        }
        return true;
    }

    /**
     * Utility function to read 4 bytes as a java int from the stream.
     *
     * @param stream The stream to read data from.
     * @param data An array to write the data to, only the first element will be used.
     * @return Returns true if the data was read, false if EOF was reached or the read
     * did not finish.
     * @throws IOException Thrown if an error occurs.
     */
    public static boolean read(ImageInputStream stream, int[] data) throws IOException {
    	data[0] = 0;
    	
        int first = stream.read();
        if (first == -1)
            return false;
        first = first & 0xFF;

        int second = stream.read();
        if (second == -1)
            return false;
        second = second & 0xFF;

        int third = stream.read();
        if (third == -1)
            return false;
        third = third & 0xFF;

        int fourth = stream.read();
        if (fourth == -1)
            return false;
        fourth = fourth & 0xFF;

        data[0] = (first << 24) | (second << 16) | (third << 8) | fourth;

        return true;
    }

    public static boolean read(ImageInputStream stream, char[] data) throws IOException {
    	data[0] = 0;
    	
        int high = stream.read();
        if (high == -1)
            return false;
        high = high & 0xFF;

        int low = stream.read();
        if (low == -1)
            return false;
        low = low & 0xFF;

        data[0] = (char)((((high << 8) | low)) & 0xFFFF);
        return true;
    }

    public static boolean read(ImageInputStream stream, short[] data) throws IOException {
    	data[0] = 0;
    	
        int high = stream.read();
        if (high == -1)
            return false;
        high = high & 0xFF;

        int low = stream.read();
        if (low == -1)
            return false;
        low = low & 0xFF;

        data[0] = (short)((((high << 8) | low)) & 0xFFFF);
        return true;
    }

    private static boolean readPrimitiveInto(ImageInputStream stream, Class<?> clazz, Object array) throws IOException {
        if (clazz == byte.class) {
            int next = stream.read();
            if (next < 0)
                return false;

            Array.setByte(array, 0, (byte) next);
        }
        else if (clazz == int.class) {
            int[] data = new int[1];
            if (!read(stream, data))
                return false;

            Array.setInt(array, 0, data[0]);
        }
        else if (clazz == char.class) {
            char[] data = new char[1];
            if (!read(stream, data))
                return false;

            Array.setChar(array, 0, data[0]);
        }
        else if (clazz == short.class) {
            short[] data = new short[1];
            if (!read(stream, data))
                return false;

            Array.setShort(array, 0, data[0]);
        }
        else if (clazz == long.class) {
            long[] data = new long[1];
            if (!read(stream, data))
                return false;

            Array.setLong(array, 0, data[0]);
        }

        return true;
    }

    private static boolean isPrimitiveType(Class<?> clazz) {
        return clazz == byte.class ||
                clazz == short.class ||
                clazz == char.class ||
                clazz == int.class ||
                clazz == long.class;
    }

    private static boolean isArrayType(Class<?> clazz) {
        return clazz.isArray();
    }

    private static boolean readArrayField(ImageInputStream stream, Class<?> clazz, Field field, Object target) throws IOException{
        try {
            Object array = field.get(target);
            Class<?> type = array.getClass().getComponentType();

            //We guess at the size of the array based on what is already allocated...

            if (!isPrimitiveType(type))
                return false;

            Object singleElement = Array.newInstance(type, 1);
            for (int i = 0; i < Array.getLength(array); i++) {
                if (!readPrimitiveInto(stream, type, singleElement))
                    return false;

                Array.set(array, i, Array.get(singleElement, 0));
            }

            return true;
        }
        catch (IllegalAccessException iae) {
            throw new IllegalArgumentException(strings[3] + field.getName());
        }
    }

    public static boolean readType(ImageInputStream stream, Object typeInstance, String... fieldNames) throws IOException {
        Class<?> clazz = typeInstance.getClass();

        //Iterate over all of the provided fields and set them on the primary instance...
        for (String name : fieldNames) {
            try {
                Field field = clazz.getField(FieldNameMapper.mapFieldName(clazz, name));
                if (field == null)
                    throw new IllegalArgumentException(strings[1] + name);

                Class<?> fieldType = field.getType();
                if (isPrimitiveType(fieldType)) {
                    Object array = Array.newInstance(fieldType, 1);

                    if (!readPrimitiveInto(stream, fieldType, array))
                        return false;

                    field.set(typeInstance, Array.get(array, 0));
                }
                else if (isArrayType(fieldType)) {
                    if (!readArrayField(stream, fieldType, field, typeInstance))
                        return false;
                }
            }
            catch (NoSuchFieldException nsfe) {
                throw new IllegalArgumentException(strings[2] + name);
            }
            catch (IllegalAccessException iae) {
                throw new IllegalArgumentException(strings[0] + name);
            }
        }

        return true;
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    /**
     * Reverses the XOR encoding of the string table entries.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.IccHeader;
import com.ixleza.pdfdoc.midlevel.truetypeparser.BinaryStreamReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class IccProfileParser
{
    private IccHeader header;
    private String lastError;
    private static final String[] messages;
    private static final String[] knownDeviceClasses;

    static
    {
        String[] array = new String[] { "", "", "", "", "" };
        String[] classes = new String[] { "", "", "", "", "", "", "" };
        for (String[] target : new String[][] { array, classes })
        {
            for (int idx = 0; idx < target.length; idx++)
            {
                char[] chars = target[idx].toCharArray();
                // each character is XOR-ed with a five-step rolling key
                for (int i = 0; i < chars.length; i++)
                {
                    int key;
                    switch (i % 5)
                    {
                        case 0:
                            key = 120;
                            break;
                        case 1:
                            key = 26;
                            break;
                        case 2:
                            key = 49;
                            break;
                        case 3:
                            key = 125;
                            break;
                        default:
                            key = 106;
                            break;
                    }
                    chars[i] = (char)(chars[i] ^ key);
                }
                target[idx] = new String(chars).intern();
            }
        }
        messages = array;
        knownDeviceClasses = classes;
    }

    public IccProfileParser()
    {
    }

    public boolean parse(ImageInputStream istr) throws IOException
    {
        reset();
        this.header = IccHeader.fromStream(istr);
        if (this.header == null)
        {
            this.lastError = IccProfileParser.messages[4];
            return false;
        }
        String[] err = new String[] { "" };
        if (!validateHeader(err))
        {
            this.lastError = err[0];
            return false;
        }
        return true;
    }

    /**
     * Reset the parser.
     */
    private void reset()
    {
        this.lastError = "";
        this.header = null;
    }

    /**
     * Predicate for currently known device classes.
     * @param clazz class name. Do not pass null.
     * @return true if the class is known.
     */
    private static boolean isKnownDeviceClass(String clazz)
    {
        for (String cl : IccProfileParser.knownDeviceClasses)
        {
            if (clazz.equals(cl))
                return true;
        }
        return false;
    }

    /**
     * Validate the contents of the profile header.
     * @param error An array of 1 element. If error[0] != "" upon exit, then we have some errors.
     * @return true if header is found valid.
     */
    private boolean validateHeader(String[] error)
    {
        if (this.header == null)
        {
            error[0] = IccProfileParser.messages[3];
            return false;
        }
            
        if (!isKnownDeviceClass(this.header.deviceClass))
        {
            error[0] = this.header.deviceClass;
            return false;
        }
            
        if (!this.header.magic.equals(IccProfileParser.messages[2]))
        {
            error[0] = IccProfileParser.messages[0] + this.header.magic;
            return false;
        }
            
        int intent = (char)this.header.renderingIntent;
        if (intent > 3)
        {
            error[0] = IccProfileParser.messages[1] + this.header.renderingIntent;
            return false;
        }
        return true;
    }

    /**
     * Get the profile header.
     * @return The profile header.
     */
    public final IccHeader getHeader()
    {
        return this.header;
    }

    /**
     * The parser's last error.
     * @return A non "" string if last parsing encountered an error.
     */
    public final String getLastError()
    {
        return this.lastError;
    }

    /**
     * Returns a string corresponding to the int value.
     * @param tag int value of the string.
     * @return The string from the tag.
     */
    public static String stringFromTag(int tag)
    {
        char fourth = (char)(tag & 0xFF);
        tag >>= 8;
        char third = (char)(tag & 0xFF);
        tag >>= 8;
        char second = (char)(tag & 0xFF);
        tag >>= 8;
        char first = (char)(tag & 0xFF);

        char[] chars = new char[4];
        chars[0] = first;
        chars[1] = second;
        chars[2] = third;
        chars[3] = fourth;
        return new String(chars, 0, chars.length);
    }

    /**
     * Utility function that reads a binary stream and creates a datetime.
     * @param input The input.
     * @param dt Array of 1; method overwrites the content of dt[0];
     * @return true if DateTime read is successful.
     */
    public static boolean readDate(ImageInputStream input, DateTime[] dt) throws IOException
    {
        dt[0] = new DateTime(0L);
        short[] val = new short[1];
        if (!BinaryStreamReader.read(input, val))
            return false;
        short year = val[0];
        if (!BinaryStreamReader.read(input, val))
            return false;
        short month = val[0];
        if (!BinaryStreamReader.read(input, val))
            return false;
        short day = val[0];
        if (!BinaryStreamReader.read(input, val))
            return false;
        short hours = val[0];
        if (!BinaryStreamReader.read(input, val))
            return false;
        short minutes = val[0];
        if (!BinaryStreamReader.read(input, val))
            return false;
        short seconds = val[0];
        dt[0] = new DateTime(year, month, day, hours, minutes, seconds);
        return true;
    }
}

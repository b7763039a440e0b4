/*
 * Writes text straight to an ImageOutputStream and pads what follows each println with spaces so
 * nested output lines up. Most typed print overloads format their value with a pattern from the
 * decoded messages table and hand the result to print(String). Each println variant writes its
 * text, then indentSize × indentLevel spaces, and marks the writer as at a line start. indent and
 * exdent change the shared level between calls, and the printlnExdent variants exdent before
 * printing. The atLineStart flag lets printNewlineIfNotPrevious avoid calling println twice in a
 * row.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class IndentedPdfWriter
{
    /**
     * Current nesting depth. indent raises it and exdent lowers it, and writeIndentation
     * multiplies it by indentSize to get the number of spaces written after each println.
     */
    private int indentLevel = 0;
    /**
     * Spaces per nesting level. With the default 3 and indentLevel 2, writeIndentation writes 6
     * spaces. setIndentSize accepts zero, which turns indentation off.
     */
    private int indentSize = 3;

    /**
     * Destination of every byte this writer produces; getBaseStream returns this same object.
     */
    ImageOutputStream stream;
    /**
     * True right after any println variant and false after any typed print. It starts false, so
     * printNewlineIfNotPrevious on a new writer still calls println.
     */
    private boolean atLineStart = false;
    
    /**
     * Counts len down while writing chars from index start. Each char goes through
     * ImageOutputStream.write(int), which writes only its low 8 bits.
     */
    private void writeChars(ImageOutputStream s, String str, int start, int len) throws IOException
    {
        while (len-- > 0)
        {
            s.write(str.charAt(start++));
        }
    }
    
    public IndentedPdfWriter(ImageOutputStream s)
    {
        stream = s;
    }
    
    public IndentedPdfWriter(ImageOutputStream s, CharsetEncoder enc)
    {
        stream = s;
    }
    
    public void flush() throws IOException
    {
    }
    
    /**
     * Like the other typed overloads, this builds a String, hands it to print(String), and then
     * clears atLineStart because a value now follows the line start.
     */
    public void print(boolean b) throws IOException
    {
        print(String.format(messages[10], b ? messages[12] : messages[11]));
        atLineStart = false;
    }
    
    public void print(char[] c) throws IOException
    {
        print(new String(c));
        atLineStart = false;
    }
    
    public void print(char c) throws IOException
    {
        print(String.format(messages[1], c));
        atLineStart = false;
    }
    
    public void print(double d) throws IOException
    {
        print(String.format(messages[8], d));
        atLineStart = false;
    }
    
    /**
     * Widens to double and reuses print(double), so a float prints exactly as its double value
     * would.
     */
    public void print(float f) throws IOException
    {
        print((double)f);
        atLineStart = false;
    }
    
    /**
     * The caller's pattern goes straight to String.format, so a malformed pattern or a mismatched
     * argument throws IllegalFormatException before anything is written.
     */
    public void printf(String fmt, Object ... param) throws IOException
    {
        print(String.format(fmt, param));
        atLineStart = false;
    }

    public void print(int i) throws IOException
    {
        print(String.format(messages[4], i));
        atLineStart = false;
    }
    
    public void print(long l) throws IOException
    {
        print(String.format(messages[2], l));
        atLineStart = false;
    }
    
    /**
     * obj must not be null, because obj.toString() throws NullPointerException before anything is
     * written.
     */
    public void print(Object obj) throws IOException
    {
        print(String.format(messages[5], obj.toString()));
        atLineStart = false;
    }
    
    /**
     * Repeated calls produce at most one println until some typed print clears the flag again.
     */
    public void printNewlineIfNotPrevious() throws IOException
    {
        if (!atLineStart) 
            println();
    }
    
    /**
     * The indentation is written right after messages[13], so the spaces come before whatever is
     * printed next. The flag is set last, so an IOException leaves it unchanged.
     */
    public void println() throws IOException
    {
        print(messages[13]);
        writeIndentation();
        atLineStart = true;
    }
    
    /**
     * Uses its own patterns, separate from those of print(boolean), and writes the indentation
     * itself instead of calling println().
     */
    public void println(boolean b) throws IOException
    {
        print(String.format(messages[16], b ? messages[17] : messages[15]));
        atLineStart = true;
        writeIndentation();
    }
    
    /**
     * Writes the chars without formatting, then lets println() write messages[13] and the
     * indentation.
     */
    public void println(char[] c) throws IOException
    {
        print(new String(c));
        println();
        atLineStart = true;
    }
    
    public void println(char c) throws IOException
    {
        print(String.format(messages[19], c));
        atLineStart = true;
        writeIndentation();
    }
    
    public void println(double d) throws IOException
    {
        print(String.format(messages[18], d));
        atLineStart = true;
        writeIndentation();
    }
    
    /**
     * Widens to double, so a float gets the same pattern and indentation as println(double).
     */
    public void println(float f) throws IOException
    {
        println((double)f);
        atLineStart = true;
    }
    
    public void println(int i) throws IOException
    {
        print(String.format(messages[7], i));
        writeIndentation();
        atLineStart = true;
    }
    
    public void println(long l) throws IOException
    {
        print(String.format(messages[6], l));
        writeIndentation();
        atLineStart = true;
    }
    
    public void println(Object obj) throws IOException
    {
        print(String.format(messages[14], obj.toString()));
        writeIndentation();
        atLineStart = true;
    }
    
    /**
     * Writes the stored text messages[3] after str instead of going through println(), then adds
     * the indentation.
     */
    public void println(String str) throws IOException
    {
        print(str);
        print(messages[3]);
        writeIndentation();
        atLineStart = true;
    }
    
    /**
     * Lowers the level before printing, so the indentation written for the next line is already
     * one step smaller. With indentSize 3, going from level 2 to level 1 means the next line
     * starts after 3 spaces instead of 6.
     */
    public void printlnExdent() throws IOException
    {
        exdent();
        println();
        atLineStart = true;
    }
    
    /**
     * Every printlnExdent overload follows the same order: exdent, then the matching println
     * overload. A PdfException from exdent therefore stops the call before any output.
     */
    public void printlnExdent(boolean b) throws IOException
    {
        exdent();
        println(b);
        atLineStart = true;
    }
    
    public void printlnExdent(char[] c) throws IOException
    {
        exdent();
        println(c);
        atLineStart = true;
    }
    
    public void printlnExdent(char c) throws IOException
    {
        exdent();
        println(c);
        atLineStart = true;
    }
    
    public void printlnExdent(double d) throws IOException
    {
        exdent();
        println(d);
        atLineStart = true;
    }
    
    public void printlnExdent(float f) throws IOException
    {
        exdent();
        println(f);
        atLineStart = true;
    }
    
    public void printlnExdent(int i) throws IOException
    {
        exdent();
        println(i);
        atLineStart = true;
    }
    
    public void printlnExdent(long l) throws IOException
    {
        exdent();
        println(l);
        atLineStart = true;
    }

    public void printlnExdent(Object obj) throws IOException
    {
        exdent();
        println(obj);
        atLineStart = true;
    }
    
    public void printlnExdent(String str) throws IOException
    {
        exdent();
        println(str);
        atLineStart = true;
    }

    /**
     * Leaves atLineStart untouched, so text printed through this overload directly keeps the
     * previous flag.
     */
    public void print(String str) throws IOException
    {
        // each char is written as a single byte, without charset translation
        writeChars(stream, str, 0, str.length());
    }

    /**
     * Builds indentSize × indentLevel spaces and writes them. At level 0 or size 0 the string is
     * empty and nothing is written. A CharacterCodingException is rethrown as a PdfException
     * carrying its message, and other IOExceptions propagate.
     */
    private void writeIndentation() throws IOException
    {
        StringBuilder s = new StringBuilder(indentSize * indentLevel);
        for (int i = 0; i < indentSize * indentLevel; i++)
            s.append(' ');
        try
        {
            String str = s.toString();
            writeChars(stream, str, 0, str.length());
        }
        catch (CharacterCodingException e)
        {
            throw new PdfException(e.getMessage());
        }
    }
    
    /**
     * Has no upper bound. Each call must be balanced by an exdent or a printlnExdent to return to
     * the left margin.
     */
    public void indent()
    {
        indentLevel++;
    }
    
    /**
     * Throws a PdfException with messages[9] when exdent is called more often than indent, that
     * is, when the level drops below zero.
     */
    public void exdent()
    {
        indentLevel--;
        if (indentLevel < 0)
            throw new PdfException(messages[9]);
        
    }
    
    public final int getIndentSize()
    {
        return indentSize;
    }
    
    /**
     * Rejects negative sizes with IllegalArgumentException. A new size applies from the next
     * writeIndentation and does not change spaces already written.
     */
    public final void setIndentSize(int value)
    {
        if (value < 0)
            throw new IllegalArgumentException(messages[0]);
        indentSize = value;
    }
    
    public ImageOutputStream getBaseStream()
    {
        return stream;
    }
 
    /**
     * Twenty strings decoded once at class load. The print overloads index into it for their
     * format patterns and fixed texts.
     */
    private static final String[] messages;
    
    // decodes the stored strings in order
    static
    {
        // Runs as a small state machine. flags starts at -1, so the first pass takes the default
        // branch and fills slot 0. Each later case stores the current result at offset and sets
        // offset and flags one higher, until case 18 fills slot 19 and publishes the array.
        String[] values = new String[20];
        String[] group = values;
        int offset = 0;
        String text = "";
        int flags = -1;
        decode:
        while (true)
        {
            int loop = flags;
            char[] chars = text.toCharArray();
            int limit = chars.length;
            char[] workspace = chars;
            int i = 0;
            // running is true for every length except 1. For those lengths the first loop pass
            // skips the XOR and only checks for empty input, while a one-char input is XORed at
            // once. Either way each char is XORed exactly once.
            boolean running = limit != 1;
            while (true)
            {
                if (!running)
                {
                    int mask;
                    // The mask depends on position modulo 5; for example, position 7 gives 7 % 5 =
                    // 2 and therefore mask 80.
                    switch (i % 5)
                    {
                        case 0:
                            mask = 11;
                            break;
                        case 1:
                            mask = 107;
                            break;
                        case 2:
                            mask = 80;
                            break;
                        case 3:
                            mask = 111;
                            break;
                        default:
                            mask = 36;
                            break;
                    }
                    workspace[i] = (char)(workspace[i] ^ mask);
                    i++;
                }
                if (limit <= i)
                    break;
                running = false;
            }
            // Interned, so every use of the same text shares one String instance.
            String result = new String(workspace).intern();
            switch (loop)
            {
                default:
                    group[offset] = result;
                    group = values;
                    offset = 1;
                    text = "";
                    flags = 0;
                    break;
                case 0:
                    group[offset] = result;
                    group = values;
                    offset = 2;
                    text = "";
                    flags = 1;
                    break;
                case 1:
                    group[offset] = result;
                    group = values;
                    offset = 3;
                    text = "";
                    flags = 2;
                    break;
                case 2:
                    group[offset] = result;
                    group = values;
                    offset = 4;
                    text = "";
                    flags = 3;
                    break;
                case 3:
                    group[offset] = result;
                    group = values;
                    offset = 5;
                    text = "";
                    flags = 4;
                    break;
                case 4:
                    group[offset] = result;
                    group = values;
                    offset = 6;
                    text = "";
                    flags = 5;
                    break;
                case 5:
                    group[offset] = result;
                    group = values;
                    offset = 7;
                    text = "";
                    flags = 6;
                    break;
                case 6:
                    group[offset] = result;
                    group = values;
                    offset = 8;
                    text = "";
                    flags = 7;
                    break;
                case 7:
                    group[offset] = result;
                    group = values;
                    offset = 9;
                    text = "";
                    flags = 8;
                    break;
                case 8:
                    group[offset] = result;
                    group = values;
                    offset = 10;
                    text = "";
                    flags = 9;
                    break;
                case 9:
                    group[offset] = result;
                    group = values;
                    offset = 11;
                    text = "";
                    flags = 10;
                    break;
                case 10:
                    group[offset] = result;
                    group = values;
                    offset = 12;
                    text = "";
                    flags = 11;
                    break;
                case 11:
                    group[offset] = result;
                    group = values;
                    offset = 13;
                    text = "";
                    flags = 12;
                    break;
                case 12:
                    group[offset] = result;
                    group = values;
                    offset = 14;
                    text = "";
                    flags = 13;
                    break;
                case 13:
                    group[offset] = result;
                    group = values;
                    offset = 15;
                    text = "";
                    flags = 14;
                    break;
                case 14:
                    group[offset] = result;
                    group = values;
                    offset = 16;
                    text = "";
                    flags = 15;
                    break;
                case 15:
                    group[offset] = result;
                    group = values;
                    offset = 17;
                    text = "";
                    flags = 16;
                    break;
                case 16:
                    group[offset] = result;
                    group = values;
                    offset = 18;
                    text = "";
                    flags = 17;
                    break;
                case 17:
                    group[offset] = result;
                    group = values;
                    offset = 19;
                    text = "";
                    flags = 18;
                    break;
                case 18:
                    group[offset] = result;
                    messages = values;
                    break decode;
            }
        }
    }

}

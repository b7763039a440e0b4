/*
 * Reads a PDF through an ImageInputStream whose seek position is the only cursor, so every method
 * here moves it. The header check reads the first kilobyte. The cross-reference lookup reads the
 * last kilobyte, finds `startxref`, then reads the offset after it with the tokenizer. getToken
 * splits bytes into tokens from wherever the stream stands, so callers seek first, and after
 * approximateVersion or goToXref the position has moved. Each token records the byte offset where
 * it began, so a parser can come back to it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.repair.PdfScanner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * Splits the bytes of a PDF file into tokens, and finds the version and the cross-reference start.
 */
public class PdfCharUtil implements PdfScanner
{
    /**
     * Both the head and the tail search read at most this many bytes, so a `%PDF-` header or a
     * `startxref` beyond that window is not found.
     */
    private static final int TAIL_SIZE = 1024;

    /**
     * Shared with every caller of getStream, so their seeks and this class's reads move the same
     * position.
     */
    private final ImageInputStream stream;

    public PdfCharUtil(ImageInputStream stream)
    {
        this.stream = stream;
    }

    @Override
    public ImageInputStream getStream()
    {
        return stream;
    }

    @Override
    public void seekTo(long position) throws IOException
    {
        stream.seek(position);
    }

    @Override
    public void seekRelative(long distance) throws IOException
    {
        stream.seek(stream.getStreamPosition() + distance);
    }

    /**
     * Treats LF, CR or CR LF as one line end. After a CR one more byte is read and pushed back
     * unless it is LF, so "\r\n" is consumed whole while in "\rX" the X stays unread. Returns the
     * position just past the line end, or the end of data.
     */
    @Override
    public long scanThroughNextNewline() throws IOException
    {
        int c;
        while ((c = stream.read()) >= 0)
        {
            if (c == '\n')
                break;
            if (c == '\r')
            {
                if (stream.read() != '\n')
                    seekRelative(-1);
                break;
            }
        }
        return stream.getStreamPosition();
    }

    /**
     * The version in the {@code %PDF-x.y} header within the first kilobyte, or -1 when there is none.
     */
    public double approximateVersion() throws IOException
    {
        // A file shorter than the window gives a shorter string, and an empty one when nothing can
        // be read.
        String head = read(0, TAIL_SIZE);
        int at = head.indexOf("%PDF-");
        if (at < 0)
            return -1.0;
        // Takes digits and dots after the 5-character marker: "%PDF-1.7\n" gives "1.7", hence 1.7.
        // "%PDF-x" gives "", and "1.7.2" cannot be parsed; both throw below and give -1.
        int end = at + 5;
        while (end < head.length() && (Character.isDigit(head.charAt(end)) || head.charAt(end) == '.'))
            end++;
        try
        {
            return Double.parseDouble(head.substring(at + 5, end));
        }
        catch (NumberFormatException e)
        {
            return -1.0;
        }
    }

    public boolean isPdf() throws IOException
    {
        // A header such as "%PDF-0" parses to 0.0, which still counts as PDF.
        return approximateVersion() >= 0.0;
    }

    /**
     * Seeks to the cross-reference section that the last {@code startxref} of the file names.
     * @return false when the file has no usable {@code startxref}
     */
    public boolean goToXref() throws IOException
    {
        long length = stream.length();
        // For a 5000-byte file start is 3976 and 1024 bytes are read. A file under 1024 bytes is
        // read whole from 0.
        long start = Math.max(0, length - TAIL_SIZE);
        String tail = read(start, (int)(length - start));
        // The last occurrence is used, so after incremental updates the newest `startxref` wins.
        int at = tail.lastIndexOf("startxref");
        if (at < 0)
            return false;
        // 9 is the length of "startxref", so the tokenizer starts just after the keyword and skips
        // the white space before the offset.
        seekTo(start + at + 9);
        PdfToken offset = getToken();
        if (offset == null || offset.getTokenType() != PdfTokenType.NUMBER)
            return false;
        seekTo(Long.parseLong(offset.getText()));
        return true;
    }

    private String read(long position, int count) throws IOException
    {
        stream.seek(position);
        byte[] bytes = new byte[count];
        // A short read keeps only the bytes read, and -1 at end of data becomes an empty string.
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets, which
        // goToXref relies on.
        int n = Math.max(0, stream.read(bytes));
        return new String(bytes, 0, n, StandardCharsets.ISO_8859_1);
    }

    /**
     * Reads the next token, skipping white space.
     * @return the token, or null at the end of the data
     */
    @Override
    public PdfToken getToken() throws IOException
    {
        // Skips white space. Null is returned only when end of data comes before any other byte.
        int c;
        do
        {
            c = stream.read();
        }
        while (c >= 0 && PdfSyntax.isWhitespace(c));
        if (c < 0)
            return null;

        // The token's first byte has already been read, so its offset is one before the current
        // position.
        long offset = stream.getStreamPosition() - 1;
        StringBuilder text = new StringBuilder().append((char)c);
        switch (c)
        {
            case '%':
                // A comment runs to the end of the line. The CR or LF that stops it is consumed,
                // not kept in the token.
                while ((c = stream.read()) >= 0 && c != '\r' && c != '\n')
                    text.append((char)c);
                break;
            case '(':
                // The literal parser appends characters to the same builder until it reports the
                // closing parenthesis.
                PdfLiteralStringParser literal = new PdfLiteralStringParser(text);
                while (!literal.getIsDone())
                    literal.addChar(stream.read());
                break;
            case '<':
                c = stream.read();
                // "<<" is a single dictionary-start token. Otherwise it is a hex string whose
                // white space is dropped: "<4E 6F>" becomes "<4E6F>". A '>' is appended even when
                // end of data comes first.
                if (c == '<')
                {
                    text.append('<');
                    break;
                }
                while (c >= 0 && c != '>')
                {
                    if (!PdfSyntax.isWhitespace(c))
                        text.append((char)c);
                    c = stream.read();
                }
                text.append('>');
                break;
            case '>':
                // ">>" is one token. For a lone '>' the byte after it is pushed back to start the
                // next token.
                if (stream.read() == '>')
                    text.append('>');
                else
                    seekRelative(-1);
                break;
            // Brackets and braces are always one-character tokens.
            case '[':
            case ']':
            case '{':
            case '}':
                break;
            default:
                // A regular run ends at white space or a delimiter. That byte is pushed back so it
                // starts or precedes the next token: in "12 0 obj" the first call gives "12" and
                // leaves the space for the next call to skip.
                while ((c = stream.read()) >= 0 && !PdfSyntax.isWhitespace(c) && !PdfSyntax.isDelimiter(c))
                    text.append((char)c);
                if (c >= 0)
                    seekRelative(-1);
                break;
        }
        return new PdfToken(offset, text.toString());
    }
}

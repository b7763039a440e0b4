/*
 * Decodes the body of a PDF literal string one input char at a time, starting just after the
 * opening parenthesis. addChar appends decoded chars to the caller's StringBuilder and tracks
 * nested parentheses until the count returns to zero. It also resolves backslash escapes,
 * including octal codes of up to three digits. The caller feeds chars until getIsDone is true and
 * then checks getIsError. The closing parenthesis is appended to the buffer as well.
 */
package com.ixleza.pdfdoc.midlevel;

class PdfLiteralStringParser
{
    private StringBuilder buffer;
    /**
     * Starts at 1 for the '(' already consumed. Each unescaped '(' raises it, each unescaped ')'
     * lowers it, and reaching 0 ends the string.
     */
    private int parenDepth;
    /**
     * Number of octal digits seen in the current escape, from 0 to 3. While it is above 0, the
     * last char in the buffer is the value being built.
     */
    private int octalDigitCount = 0;
    private boolean escaped;
    /**
     * Counts escapes whose letter is not recognized. Once it is nonzero, handleNewline treats an
     * unescaped line end as the end of the string.
     */
    private int skippedEscapes = 0;
    private boolean done;
    private boolean failed;
    private String error;

    public PdfLiteralStringParser(StringBuilder str)
    {
        buffer = str;
        parenDepth = 1;
    }

    public final boolean getIsDone()
    {
        return done;
    }

    private final void setDone(boolean value)
    {
        done = value;
    }

    public final boolean getIsError()
    {
        return failed;
    }

    private final void setFailed(boolean value)
    {
        failed = value;
    }

    public final String getError()
    {
        return error;
    }

    public final void setError(String value)
    {
        error = value;
    }

    /**
     * A negative c, such as the -1 end-of-input value of a read call, marks the parse as both
     * finished and failed, with the stored message.
     */
    public void addChar(int c)
    {
        if (c < 0)
        {
            setDone(true);
            setFailed(true);
            setError(errorMessage);
            return;
        }

        char ch = (char)c;

        if (!escaped)
        {
            if (ch == ')' || ch == '(')
                appendParenthesis(ch);
            else if (ch == '\\')
                escaped = true;
            else if (ch == '\n' || ch == '\r')
                handleNewline(ch);
            else
                this.buffer.append(ch);
        }
        else
        {
            // After three octal digits the escape is complete and this char is not part of it. The
            // state is reset and the char is processed again as ordinary input, so \1012 yields
            // 'A' and then '2'.
            if (this.octalDigitCount == 3)
            {
                escaped = false;
                this.octalDigitCount = 0;
                this.addChar(ch);
                return;
            }

            if (PdfSyntax.pdfIsOctalDigit(ch))
            {
                appendOctalDigit(ch);
            }
            else
            {
                escaped = false;
                // A non-octal char ends a one- or two-digit octal escape early and is then
                // processed again normally, so \12) gives char 10 followed by the usual ')'
                // handling.
                if (this.octalDigitCount > 0)
                {
                    this.octalDigitCount = 0;
                    this.addChar(ch);
                    return;
                }

                switch (ch)
                {
                    case '\n':
                    case '\r':
                        // escaped end of lines are swallowed
                        return;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case 'b':
                        ch = '\b';
                        break;
                    case '\\':
                    case '(':
                    case ')':
                        break;
                    // For an unrecognized letter the backslash is dropped and the letter kept, so
                    // \q yields q, and the count changes how later line ends are handled.
                    default:
                        skippedEscapes++;
                        break;
                }
                this.buffer.append(ch);
            }
        }
    }

    private void appendOctalDigit(char ch) 
    {
        // the first digit of an octal escape starts a new character
        if (this.octalDigitCount == 0)
            this.buffer.append('\0');

        // Shifts the partial value left by three bits and adds the digit. For \101 the char goes
        // 0, 1, 8, and finally 8 × 8 + 1 = 65.
        int val = (this.buffer.charAt(this.buffer.length() - 1) << 3) + (ch - '0');
        this.buffer.setCharAt(this.buffer.length() - 1, (char)val);
        this.octalDigitCount++;
    }

    private void appendParenthesis(char ch) 
    {
        // The parenthesis stays in the buffer even when it closes the string, so a finished buffer
        // ends with ')'.
        this.buffer.append(ch);
        parenDepth += (ch == ')') ? -1 : 1;
        if (parenDepth == 0)
            this.setDone(true);
    }

    private void handleNewline(char ch)
    {
        // after unknown escapes a line end finishes the string,
        // dropping a trailing ')'
        if (skippedEscapes > 0)
        {
            // Removes a ')' only when it is the very last buffered char. The line end itself is
            // not stored, and parsing ends without a failure.
            if (buffer.length() > 0 && buffer.charAt(buffer.length()-1) == ')')
                buffer.deleteCharAt(buffer.length()-1);
            setDone(true);
        }
        else
        {
            buffer.append(ch);
        }
    }

    private final static String errorMessage;

    // decodes the stored string
    static
    {
        // Decodes the message with XOR masks 33, 24, 18, 50 and 20, chosen by position modulo 5.
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        boolean checkFirst = limit != 1;
        while (true)
        {
            if (!checkFirst)
            {
                int mask;
                switch (i % 5)
                {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[i] = (char)(chars[i] ^ mask);
                i++;
            }
            if (limit <= i)
                break;
            checkFirst = false;
        }
        errorMessage = new String(chars).intern();
    }
}

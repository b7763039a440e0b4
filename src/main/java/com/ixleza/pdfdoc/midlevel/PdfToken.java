/*
 * Represents one lexical token from PDF content with its source offset, its kind and its text. The
 * constructor first classifies the raw text by its leading chars. Only for names does it then
 * decode #xx hex escapes. getText therefore returns the decoded text for names and the raw token
 * for every other kind.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken 
{
    private String text;
    /**
     * Position of the token in its source as given by the caller; it is not checked.
     */
    long offset;
    PdfTokenType tokenType;

    public PdfToken(long offset, String text)
    {
        this.offset = offset;
        tokenType = classify(text);
        this.text = unescapeName(tokenType, text);
    }

    /**
     * Walks the text once, keeping the leading '/'. A '#' followed by at least two more chars is
     * replaced by the byte from HexUtil.hexToByte when that call returns non-null, and both hex
     * chars are skipped; otherwise the '#' is kept. A trailing /A#2 keeps #2 exactly as typed.
     */
    private static String unescapeName(PdfTokenType type, String text)
    {
        if (type != PdfTokenType.NAME)
            return text;

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '#')
            {
                if (i < (text.length() - 2))
                {
                    Byte code = HexUtil.hexToByte(text.charAt(i+1), text.charAt(i+2));
                    if (code == null)
                        b.append('#');
                    else
                    {
                        // These two increments plus the loop's own step move past both hex digits.
                        i++;
                        i++;
                        b.append((char)code.byteValue());
                    }
                }
                else
                    b.append('#');
            }
            else
                b.append(ch);
        }
        return b.toString();
    }

    private static PdfTokenType classify(String tok)
    {
        // An empty token throws StringIndexOutOfBoundsException here, so callers must pass at
        // least one char.
        char c = tok.charAt(0);

        switch (c)
        {
            case '%':   return PdfTokenType.COMMENT;
            case '(':   return PdfTokenType.STRING;
            case '/':   return PdfTokenType.NAME;
            case '[':   return PdfTokenType.L_BRACKET;
            case '{':   return PdfTokenType.L_BRACE;
            case ']':   return PdfTokenType.R_BRACKET;
            case '}':   return PdfTokenType.R_BRACE;
            case '<':
                // this could also be "<<<"  ...
                if (tok.equals(marker))
                    return PdfTokenType.HEX_ARRAY;
                // After the marker check, a two-char token such as << counts as a dictionary
                // start, as does a longer token whose third char is '<'. A lone '<' is L_ANGLE,
                // and anything longer, such as <4142>, is HEX_ARRAY.
                if (tok.length() == 2 || (tok.length() > 2 && tok.charAt(2) == '<'))
                    return PdfTokenType.DICT_BEGIN;
                return (tok.length() == 1) ? PdfTokenType.L_ANGLE : PdfTokenType.HEX_ARRAY;
            case '>':   
                // A lone '>' is R_ANGLE and exactly >> is DICT_END; longer tokens fall through to
                // WORD.
                if (tok.length() == 1)
                    return PdfTokenType.R_ANGLE;
                if (tok.length() == 2 && tok.charAt(1) == '>')
                    return PdfTokenType.DICT_END;
                return PdfTokenType.WORD;
            default:    
                // A number starts with a digit, with '.', '+' or '-' followed by a digit, or with
                // '+' or '-' followed by '.' and a digit. So 12, .5, -3 and -.5 are NUMBER, while
                // +, .. and +.x are WORD.
                if (Character.isDigit(c) || 
                        ((c == '.' || c == '+' || c == '-') && 
                                (((tok.length() > 1) && Character.isDigit(tok.charAt(1))) ||
                                        ((tok.length() > 2) && (c != '.') && (tok.charAt(1) == '.') && Character.isDigit(tok.charAt(2))))))
                    return PdfTokenType.NUMBER;
                return PdfTokenType.WORD;
        }
    }

    public final String getText()
    {
        return text;
    }

    public final long getOffset()
    {
        return offset;
    }

    public final PdfTokenType getTokenType()
    {
        return tokenType;
    }

    @Override
    public String toString()
    {
        return text;
    }
       
    private static final String marker;

    // decodes the stored string
    static
    {
        // Decodes the marker with XOR masks 82, 52, 52, 37 and 66, chosen by position modulo 5.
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
                        mask = 82;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[i] = (char)(chars[i] ^ mask);
                i++;
            }
            if (limit <= i)
                break;
            checkFirst = false;
        }
        marker = new String(chars).intern();
    }
}

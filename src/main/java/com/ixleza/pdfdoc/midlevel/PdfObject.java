/*
 * Base type for parsed PDF values, with a factory that turns one lexer token into the matching
 * value object. fromToken switches on the token type: names, numbers, literal strings and hex
 * strings get their own wrappers, bracket, brace and word tokens become booleans or go to a
 * resolver, and any other type yields null.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public abstract class PdfObject
{

    public abstract PdfObjectType getType();

    /**
     * Delegates with the resolver returned by DocumentContext.getProcs().
     */
    public static PdfObject fromToken(PdfToken pdfToken)
    {
        return fromToken(pdfToken, DocumentContext.getProcs());
    }

    public static PdfObject fromToken(PdfToken pdfToken, PdfObjectResolver resolverProc)
    {
        switch (pdfToken.getTokenType())
        {
        case NAME:
            // Only the first character of the token text is dropped before wrapping.
            return new PdfDictionaryEntry(pdfToken.getText().substring(1));
        case NUMBER:
            {
                // integer or decimal
                if (pdfToken.getText().indexOf('.') >= 0)
                {
                    // Any '.' selects a double, so "3.5" and "4." become doubles while "12" and
                    // "-7" go through Integer.parseInt, which throws NumberFormatException for
                    // integer text outside the int range.
                    return new PdfNumber(Double.parseDouble(pdfToken.getText()));
                }
                else
                {
                    return new PdfNumber(Integer.parseInt(pdfToken.getText()));
                }
            }
        case STRING:
            // strip the opening and closing delimiters
            return new PdfLiteralString(pdfToken.getText().substring(1, pdfToken.getText().length() - 1));
        case HEX_ARRAY:
            // As with literal strings, only the first and last characters are removed and the text
            // between is kept unchanged.
            return new PdfHexString(pdfToken.getText().substring(1, pdfToken.getText().length() - 1));
        case DICT_BEGIN:
        case DICT_END:
        case L_ANGLE:
        case L_BRACE:
        case L_BRACKET:
        case R_ANGLE:
        case R_BRACE:
        case R_BRACKET:
        case WORD:
            {
                // Only text equal to strings[0] or strings[1] becomes a PdfBoolean, true when its
                // first character is 't'; every other text here, bracket and brace tokens
                // included, is handed to the resolver.
                if (
                        (!pdfToken.getText().equals(strings[1]))
                                &&		(!pdfToken.getText().equals(strings[0])))
                {
                    // otherwise let the resolver look the keyword up
                    return resolverProc.get(pdfToken.getText());
                }
                else
                {
                    return new PdfBoolean((pdfToken.getText().charAt(0) == 't'));
                }
            }
        }
        // everything else is null
        return null;
    }

    private static final String strings[];

    static
    {
    	String[] encodedStrings = new String[] {"", ""};
    	String[] decodedStrings = new String[encodedStrings.length];
    	
    	// Character j is XORed with one of five fixed keys picked by j % 5 (j = 7 uses 126), and
    	// the result is interned.
    	for (int idx = 0; idx < encodedStrings.length; idx++)
    	{
    		char[] decStr = encodedStrings[idx].toCharArray();
    		int j = 0;
    		
    		while (j < decStr.length) {
    			int decodeChar;
    			switch (j % 5) {
    				case 0:
    					decodeChar = 124;
    					break;
    				case 1:
    					decodeChar = 115;
    					break;
    				case 2:
    					decodeChar = 126;
    					break;
    				case 3:
    					decodeChar = 76;
    					break;
    				default:
    					decodeChar = 79;
    			}
    			decStr[j] ^= (char) decodeChar;
    			j++;
    		}
    		
    		decodedStrings[idx] = String.valueOf(decStr).intern();
    	}
    	
    	strings = decodedStrings;
    }}

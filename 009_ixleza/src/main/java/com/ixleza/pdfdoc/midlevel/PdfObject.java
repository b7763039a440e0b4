package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public abstract class PdfObject
{

    public abstract PdfObjectType getType();

    public static PdfObject fromToken(PdfToken pdfToken)
    {
        return fromToken(pdfToken, DocumentContext.getProcs());
    }

    public static PdfObject fromToken(PdfToken pdfToken, PdfObjectResolver resolverProc)
    {
        switch (PdfTokenTypeMap.ordinals[pdfToken.getTokenType().ordinal()])
        {
        case 2:
            return PdfName2.fromString(pdfToken.getText().substring(1));
        case 3:
            {
                // integer or decimal
                if (pdfToken.getText().indexOf('.') >= 0)
                {
                    double dValue = Double.parseDouble(pdfToken.getText());
                    return new PdfNumber(dValue);
                }
                else
                {
                    int iValue = Integer.parseInt(pdfToken.getText());
                    return new PdfNumber(iValue);
                }
            }
        case 4:
            // strip the opening and closing delimiters
            return new PdfLiteralString(pdfToken.getText().substring(1, pdfToken.getText().length() - 1));
        case 5:
            return new PdfHexString(pdfToken.getText().substring(1, pdfToken.getText().length() - 1));
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            {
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
    	
    	for (int idx = 0; idx < encodedStrings.length; idx++)
    	{
    		char[] decStr = encodedStrings[idx].toCharArray();
    		int j = 0;
    		
    		do {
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
    		} while (j < decStr.length);
    		
    		decodedStrings[idx] = String.valueOf(decStr).intern();
    	}
    	
    	strings = decodedStrings;
    }}

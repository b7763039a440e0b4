/*
 * Serialises string lists, dictionaries and insertion-ordered maps into JSON text. The list
 * methods wrap and separate the per-element results, the map and dictionary methods write each key
 * and value through stringToJson, and stringToJson escapes one character at a time. Every
 * delimiter, separator, escape sequence and the format used for other characters comes from the
 * strings table, which class initialisation fills before any of these static methods can run.
 */
package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

class JsonHelper {

	/**
	 * Each element is escaped by stringToJson, so a null element fails there with a
	 * NullPointerException from s.length().
	 */
	public static String listToJson(List<String> list) {
		StringBuilder buf = new StringBuilder();
		buf.append("");
		for (String item : list) {
			if (buf.length() > 1) {
				buf.append("");
			}
			buf.append(stringToJson(item));
		}
		buf.append("");
		return buf.toString();
	}
	
	public static String dictListToJson(List<Dictionary<String, String>> list) {
		StringBuilder buf = new StringBuilder();
		buf.append("");
		for (Dictionary<String, String> item : list) {
			if (buf.length() > 1) {
				buf.append("");
			}
			buf.append(dictToJson(item));
		}
		buf.append("");
		return buf.toString();
	}

	/**
	 * Inside each object the keys appear in the maps' insertion order, because a LinkedHashMap's
	 * keySet iterates that way.
	 */
	public static String linkedMapListToJson(List<LinkedHashMap<String, String>> list) {
		StringBuilder buf = new StringBuilder();
		buf.append("");
		for (LinkedHashMap<String, String> item : list) {
			if (buf.length() > 1) {
				buf.append("");
			}
			buf.append(linkedHashMapToJson(item));
		}
		buf.append("");
		return buf.toString();
	}

	public static String linkedHashMapToJson(LinkedHashMap<String,String> map){
		StringBuilder buf = new StringBuilder();
		buf.append('{');
		for(String key : map.keySet()) {
			// The opening brace alone has length 1, so this test is true from the second key
			// onward and a separator comes before every entry but the first; an empty map yields
			// just the two braces.
			if(buf.length() > 1) {
				buf.append("");
			}
			buf.append(stringToJson(key));
			// Table entry 10 goes between key and value here, while dictToJson uses entry 0 at the
			// same point.
			buf.append(strings[10]);
			// A key mapped to null gives null here, and stringToJson then throws.
			buf.append(stringToJson(map.get(key)));
		}
		buf.append('}');
		return buf.toString();
	}
	
	public static String dictToJson(Dictionary<String, String> dict) {
		StringBuilder buf = new StringBuilder();
		buf.append('{');
		// Keys come out in whatever order the dictionary's enumeration yields, which need not be
		// insertion order.
		Enumeration<String> eKey = dict.keys();
		while(eKey.hasMoreElements()){
			String key = eKey.nextElement();
			if (buf.length() > 1) {
				buf.append("");
			}
			buf.append(stringToJson(key));
			buf.append(strings[0]);
			buf.append(stringToJson(dict.get(key)));
		}
		buf.append('}');
		return buf.toString();	
	}

	public static String stringToJson(String s) {
		// The capacity reserves two characters beyond the input; longer escapes simply make the
		// builder grow.
		StringBuilder buf = new StringBuilder(s.length() + 2);
		buf.append("");
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			// Each of these eight characters is replaced by its own table entry; for example a tab
			// becomes entry 7 and a newline becomes entry 8.
			switch (ch) {
			case '"':
				buf.append(strings[9]);
				break;
			case '\\':
				buf.append(strings[4]);
				break;
			case '/':
				buf.append(strings[1]);
				break;
			case '\b':
				buf.append(strings[2]);
				break;
			case '\f':
				buf.append(strings[5]);
				break;
			case '\n':
				buf.append(strings[8]);
				break;
			case '\r':
				buf.append(strings[3]);
				break;
			case '\t':
				buf.append(strings[7]);
				break;
			default:
				// chars from 32 to 127 are copied as is, any other char goes through the format string
				if (ch >= 32 && ch <= 127) {
					buf.append(ch);
				} else {
					// Example: 'é' (233) or a control character such as 0x01 fails the range test
					// and is rendered by String.format with the char as its only argument; 127 is
					// inside the range, so it is copied unescaped.
					buf.append(String.format(strings[6], ch));
				}
				break;
			}
		}
		buf.append("");
		return buf.toString();
	}

	// decoded string table
    private final static String strings[];
    static {
        final int IPOS = 5;
        // Eleven slots, filled in order from 0 to 10 by the loop below.
        String[] table = new String[11];
        int currpos = -1;
        String lastStr = "";
        // currpos starts at -1, so the default branch runs first and fills slot 0; each case k
        // then fills slot k+1, and case 9 publishes the table and leaves the labelled loop.
        decode:
        while (true) {
            final char[] chars = lastStr.toCharArray();
            final int l = chars.length;
            for (int i = 0; i < l; ++i) {
                // Each character is XORed with a key picked by its position modulo IPOS, so the
                // key pattern repeats every five characters.
                chars[i] ^= i % IPOS == 0 ? 2 : (i % IPOS == 1 ? 'i' : (i % IPOS == 2 ? '[' : (i % IPOS == 3 ? '`' : '&')));
            }
            // intern() makes equal decoded strings share one instance.
            lastStr = new String(chars).intern();
            switch (currpos) {
                    case 0:
                            table[1] = lastStr;
                            // lastStr is reset before the next pass, so each slot is decoded from
                            // its own input.
                            lastStr = "";
                            currpos = 1;
                            break;
                    case 1:
                            table[2] = lastStr;
                            lastStr = "";
                            currpos = 2;
                            break;
                    case 2:
                            table[3] = lastStr;
                            lastStr = "";
                            currpos = 3;
                            break;
                    case 3:
                            table[4] = lastStr;
                            lastStr = "";
                            currpos = 4;
                            break;
                    case 4:
                            table[5] = lastStr;
                            lastStr = "";
                            currpos = 5;
                            break;
                    case 5:
                            table[6] = lastStr;
                            lastStr = "";
                            currpos = 6;
                            break;
                    case 6:
                            table[7] = lastStr;
                            lastStr = "";
                            currpos = 7;
                            break;
                    case 7:
                            table[8] = lastStr;
                            lastStr = "";
                            currpos = 8;
                            break;
                    case 8:
                            table[9] = lastStr;
                            lastStr = "";
                            currpos = 9;
                            break;
                    case 9:
                            table[10] = lastStr;
                            strings = table;
                            break decode;
                    default:
                            table[0] = lastStr;
                            lastStr = "";
                            currpos = 0;
                            break;
            }
        }
	}
}

package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

// The JSON punctuation and escapes are hidden strings: these tests check only what the code adds itself.
class JsonHelperTest {

	private static LinkedHashMap<String, String> map(String... keysAndValues) {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static void assertInOrder(String json, String... parts) {
		int at = -1;
		for (String part : parts) {
			int next = json.indexOf(part, at + 1);
			assertTrue(next > at, part + " after position " + at + " in " + json);
			at = next;
		}
	}

	@Test
	void listOfMapsBecomesOneObjectPerMapInOrder() {
		String json = JsonHelper.linkedMapListToJson(Arrays.asList(
				map("NAME", "INVOICE", "PAGES", "3"), map("NAME", "RECEIPT")));

		assertInOrder(json, "{", "NAME", "INVOICE", "PAGES", "3", "}", "{", "NAME", "RECEIPT", "}");
		assertEquals(2, json.chars().filter(c -> c == '{').count());
		assertEquals(2, json.chars().filter(c -> c == '}').count());
	}

	@Test
	void nestedListsAndDictionariesKeepEveryEntry() {
		Dictionary<String, String> dict = new Hashtable<>();
		dict.put("KEY", "VALUE");
		List<Dictionary<String, String>> dicts = Arrays.asList(dict, new Hashtable<>());
		String json = JsonHelper.dictListToJson(dicts);
		assertInOrder(json, "{", "KEY", "VALUE", "}", "{", "}");

		assertInOrder(JsonHelper.listToJson(Arrays.asList("FIRST", "SECOND", "THIRD")), "FIRST", "SECOND", "THIRD");
	}

	@Test
	void printableCharactersStayAndControlCharactersAreNeverCopied() {
		String json = JsonHelper.stringToJson("A b~1\n\t\r\b\f\u0001Z");
		assertInOrder(json, "A b~1", "Z");
		for (char c : "\n\t\r\b\f\u0001".toCharArray())
			assertFalse(json.indexOf(c) >= 0, "control character " + (int) c + " copied");
	}
}

/*
 * Parses an XML string into a DOM Document for tests, passing it to a default
 * DocumentBuilderFactory's builder as UTF-8 bytes.
 */
package com.ixleza.annotate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

final class XmpTestDocs {
	private XmpTestDocs() {
	}

	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}

/*
 * Parses small XML strings with a JDK SAX parser and MarkerScanHandler, which reports through a
 * shared AtomicBoolean whether it met the marker. The checks show that the marker text counts
 * neither as element content nor as a pseudo-attribute of a processing instruction with some other
 * target.
 */
package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** Scanning Office XML for a marker processing instruction. */
class MarkerScanHandlerTest {

	private static boolean scan(String xml, String marker) throws Exception {
		// The handler only writes this flag, so it stays false unless the marker is met during the
		// parse.
		AtomicBoolean found = new AtomicBoolean();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
				new MarkerScanHandler(marker, found));
		return found.get();
	}

	@Test
	void onlyAnInstructionOfTheExpectedTargetCounts() throws Exception {
		assertFalse(scan("<?xml version=\"1.0\"?><w:document xmlns:w=\"urn:w\">Word.Document</w:document>", "Word.Document"));
		// Here the marker appears only as the progid value of an xml-stylesheet instruction, whose
		// target is not the marker.
		assertFalse(scan("<?xml version=\"1.0\"?><?xml-stylesheet progid=\"Word.Document\"?><doc/>", "Word.Document"));
	}
}

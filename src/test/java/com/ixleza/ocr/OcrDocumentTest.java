/*
 * Builds OcrDocuments from pages of plain glyphs and checks the joined text and the document-info
 * metadata. page() turns each string into one line of single-character glyphs in 10-point plain
 * Serif.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

import com.ixleza.ocr.fonts.FontStyle;

/** An OCR result document, its pages, text and metadata. */
class OcrDocumentTest {

	private static OcrPage page(String... lines) {
		OcrPage page = new OcrPage();
		for (String line : lines) {
			List<OcrGlyphAccessor> glyphs = new ArrayList<>();
			for (char c : line.toCharArray())
				glyphs.add(new BasicOcrGlyphAccessor(c, "Serif", EnumSet.noneOf(FontStyle.class), 10f));
			page.addLine(glyphs);
		}
		return page;
	}

	@Test
	void joinsTheTextOfAllPages() throws OcrException {
		OcrDocument doc = new OcrDocument();
		// An empty document gives the empty string in either mode.
		assertEquals("", doc.getTextString(true));
		doc.getPages().add(page("Hello", "world"));
		doc.getPages().add(page("Page 2"));
		// With true every line ends in a newline; with false every line ends in a space, the last
		// one included. Pages add no separator of their own.
		assertEquals("Hello\nworld\nPage 2\n", doc.getTextString(true));
		assertEquals("Hello world Page 2 ", doc.getTextString(false));
	}

	@Test
	void keepsDocumentInfoMetadata() throws OcrException {
		DateTime before = DateTime.now();
		OcrDocument doc = new OcrDocument();
		// A new document's creation date is set when it is constructed.
		assertFalse(doc.getCreationDate().isBefore(before));
		assertNull(doc.getTitle());
		doc.setTitle("Scan");
		doc.setSubject("Invoice");
		doc.setAuthor("A. Clerk");
		doc.setCreator("Scanner");
		doc.setProducer("OCR");
		doc.setKeywords("paid");
		DateTime date = new DateTime(2020, 5, 17, 12, 0);
		doc.setCreationDate(date);
		assertEquals(List.of("Scan", "Invoice", "A. Clerk", "Scanner", "OCR", "paid"), List.of(doc.getTitle(),
				doc.getSubject(), doc.getAuthor(), doc.getCreator(), doc.getProducer(), doc.getKeywords()));
		assertEquals(date, doc.getCreationDate());
		doc.setTitle(null);
		// Setting a value to null clears it.
		assertNull(doc.getTitle());
		var info = doc.getMetadata().get(OcrDocumentMetadataKey.DOCUMENT_INFO);
		assertNotNull(info);
		// A title cleared with null is removed from the DOCUMENT_INFO map rather than stored as
		// null, while the author entry remains.
		assertFalse(info.containsKey(OcrDocumentInfoKey.TITLE));
		assertTrue(info.containsKey(OcrDocumentInfoKey.AUTHOR));
	}
}

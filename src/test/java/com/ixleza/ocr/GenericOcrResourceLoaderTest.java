/*
 * Checks that the base paths are just the OCR resource folder, and that combine joins a relative
 * path to a folder with the platform separator but returns an absolute path unchanged.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The base OCR resource paths. */
class GenericOcrResourceLoaderTest {

	@Test
	void basePathIsTheResourceFolderJoinedToTheLocalPath() {
		assertEquals(List.of(GenericOcrResourceLoader.getOcrResources()), GenericOcrResourceLoader.getBaseResourcePaths());
		String abs = new File("/data/tessdata").getAbsolutePath();
		assertEquals("ocr" + File.separator + "eng", OcrResourceLoader.combine("ocr", "eng"));
		assertEquals(abs, OcrResourceLoader.combine("ocr", abs));
	}
}

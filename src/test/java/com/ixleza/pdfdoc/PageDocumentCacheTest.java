/*
 * Gives a PageDocumentCache two pages backed by one PDF stream and checks that both receive the
 * same parsed document, opened with the parent document's repair options. Once the last page using
 * a source has fetched it, the cache drops it, so asking again for the first page throws
 * PdfException, as does a page whose source was never in the list.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.PdfParsingTest;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class PageDocumentCacheTest {
    @Test
    void opensEachSourceOnceAndDropsItAfterItsLastPage() throws IOException {
        // a 1.4 header with a cross-reference stream opens only with the parent's repair options
        ImageInputStream source = new ByteArrayImageInputStream(PdfParsingTest.pdf("1.4", false, PdfParsingTest.PAGES));
        RepairOptions options = new RepairOptions();
        PdfDocument parent = new PdfDocument(null, null, options);
        PdfPage first = new PdfPage(parent, source);
        PdfPage second = new PdfPage(parent, source);
        PageDocumentCache cache = new PageDocumentCache(Arrays.asList(first, second));

        // The first call parses the source; the one-page test file gives a page count of 1.
        com.ixleza.pdfdoc.midlevel.PdfDocument doc = cache.getDocumentAndMarkUse(first);
        assertSame(options, doc.getRepairOptions());
        assertEquals(1, doc.getPageCount());
        assertSame(doc, cache.getDocumentAndMarkUse(second));
        // Each page marks its use once; after both uses the source is gone, so a repeat request
        // fails instead of reopening it.
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(first));
        // A page never handed to the cache, over an empty stream, is refused as well.
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(new PdfPage(null, new ByteArrayImageInputStream(new byte[0]))));
    }
}

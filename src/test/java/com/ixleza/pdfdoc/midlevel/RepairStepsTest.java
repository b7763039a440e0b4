/*
 * Runs repair steps through a problem's repair call: a document loader that, given repair options,
 * opens a file the strict reader refuses, and value repairs that write an integer or a string into
 * a dictionary.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.RepairContext;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class RepairStepsTest {
    @Test
    void loaderOpensAFileTheStrictReaderRejects() throws IOException {
        // a cross-reference stream under a 1.4 header is read only with repair options
        PdfDocument[] results = new PdfDocument[1];
        // The loaded document is handed back through slot 0 of the results array, not returned.
        ImageInputStream[] streams = { new ByteArrayImageInputStream(PdfParsingTest.pdf("1.4", false, PdfParsingTest.PAGES)) };
        PdfDocumentLoader loader = new PdfDocumentLoader(results, null, null, new RepairOptions(), streams);
        // repair() runs the loader step, which is what fills results[0].
        new StructureProblem<>(null, "x", "d", null, new RepairDetail(), loader).repair();
        assertEquals(1, results[0].getPageCount());
    }

    @Test
    void valueRepairsPutTheirValueInTheDictionary() {
        PdfDictionary dict = new PdfDictionary();
        // The dictionary starts empty, so its first value is the one the repair just stored.
        new StructureProblem<>(null, "x", "d", null, new RepairDetail(), new IntegerValueRepair(null, dict, 42)).repair();
        assertEquals(42, ((PdfNumber) dict.getValue().values().iterator().next()).getIValue());
        // The page repair is run through its task directly, without a problem around it; the first
        // value read back must then be 7.
        new PageRepair(null, dict, 7).task(null, null);
        assertEquals(7, ((PdfNumber) dict.getValue().values().iterator().next()).getIValue());

        AtomicReference<Object> target = new AtomicReference<>();
        // StringPropertyRepair takes its value from the first reference and must both store it in
        // the dictionary and set the target reference to it.
        new PropertyValueProblem<PdfDictionary, RepairContext>(dict, "x", "d", null, new RepairContext(),
                new StringPropertyRepair(new AtomicReference<Object>("Fixed"), target)).repair();
        assertEquals("Fixed", ((PdfDictionaryEntry) dict.getValue().values().iterator().next()).getValue());
        assertEquals("Fixed", target.get());
    }
}

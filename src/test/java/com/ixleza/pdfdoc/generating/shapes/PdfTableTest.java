/*
 * Fills PdfTable objects from lists of row maps and carries rows that do not fit into continuation
 * tables built with new PdfTable(previous). It then saves the pages and checks the content streams
 * and the rendering. fill lays rows out inside the bounds, getHasMoreRows says whether a further
 * table is needed, and _filledRows holds the header row first, then the data rows placed. The
 * checks read the saved file back through WrittenObjects and redraw each page with PDFBox.
 */
package com.ixleza.pdfdoc.generating.shapes;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionaryEntry;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/**
 * The hard-break pattern of PdfTable is a hidden (empty) string, so a cell counts its length + 1
 * line breaks and rows are tall; the checks here follow the heights the table gives its rows.
 */
class PdfTableTest {
    private PdfTable table(PdfBounds bounds, List<?> rows) {
        // Rows are maps keyed by each column's first argument; the second argument is the header
        // text, which text extraction reads as "Item Text".
        PdfTable table = new PdfTable(bounds, "Helvetica", 10);
        table.getColumns().add(new PdfTableColumn("item", "Item", 0));
        table.getColumns().add(new PdfTableColumn("text", "Text", 30));
        table.addRows(rows);
        return table;
    }

    @Test
    void fillsRowsOverTwoPagesAndDrawsTheirWrappedText() throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 6; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            // Item cells run r(0) to r(5), and their parentheses must be escaped in the content
            // stream, as the checks below expect.
            row.put("item", "r(" + i + ")");
            row.put("text", "aaa bbb");
            rows.add(row);
        }
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfFontManager fonts = doc.getResources().getFonts();
        // Left 20, bottom 20, width 160, height 470: top 490 and right 180 on a 200 by 500 page.
        PdfTable table = table(new PdfBounds(20, 20, 160, 470), rows);
        table.setHeaderFontName("Helvetica-Bold");
        // An outline border 2 wide; its sides are sampled in the rendered image below.
        table.setBorderStyle(PdfTableBorderStyle.OUTLINE);
        table.setBorderWidth(2);
        List<PdfTable> tables = new ArrayList<PdfTable>();
        table.fill(fonts);
        tables.add(table);
        // Each continuation is built from the previous table, so it starts with the rows that
        // table left, and is filled again until none remain.
        while (table.getHasMoreRows()) {
            table = new PdfTable(table);
            table.fill(fonts);
            tables.add(table);
        }
        // With these row heights, six rows take exactly two tables.
        assertEquals(2, tables.size());
        for (PdfTable t : tables) {
            PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 500));
            page.getDrawingList().add(t);
            doc.getPages().add(page);
            // rows stacked from the top of the bounds, none below the bottom
            double y = t.getBounds().getTop();
            // A row's location is its top, and the next row starts at that top minus its height.
            for (PdfTableRow row : t._filledRows) {
                assertEquals(y, row.getLocation().getY(), 1e-9);
                y -= row.getHeight();
            }
            // After the last row, y must still be at or above the bottom edge.
            assertTrue(y >= t.getBounds().getBottom());
        }
        PdfTableRow last = tables.get(0)._filledRows.get(tables.get(0)._filledRows.size() - 1);
        // The first table's last row minus its height is where another row would start.
        // Subtracting the height of the continuation's first data row (index 1, after the header)
        // lands below the bottom of 20, so the break was needed.
        assertTrue(last.getLocation().getY() - last.getHeight() - tables.get(1)._filledRows.get(1).getHeight() < 20,
            "the row that went on to the next page would not have fit");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        WrittenObjects objects = WrittenObjects.ofDocument(out.toByteArray());
        // Object 1 is read as the catalog, whose Pages holds the Kids in page order.
        PdfArray kids = (PdfArray) objects.get(objects.get(new IndirectObject(1, 0)).get("Pages")).get("Kids");
        // shown counts data rows across both pages, so page 2's item numbers continue from page 1.
        int shown = 0;
        for (int p = 0; p < 2; p++) {
            PdfDictionary page = objects.get(kids.get(p));
            byte[] content = objects.data(objects.get(page.get("Contents")));
            String text = new String(content, ISO_8859_1);
            // each page shows its own rows, in order, the text cell wrapped a word a line
            for (int i = 1; i < tables.get(p)._filledRows.size(); i++, shown++) {
                // The Java escapes produce r(3) written as (r\(3\)) Tj.
                assertTrue(text.contains("(r\\(" + shown + "\\)) Tj"), text);
            }
            // After the loop, shown names the first row of the next page, which must not appear on
            // this one.
            assertFalse(text.contains("(r\\(" + shown + "\\)) Tj"), text);
            assertTrue(text.contains("(aaa) Tj") && text.contains("(bbb) Tj") && !text.contains("aaa bbb"), text);

            // the content drawn by PDFBox with the page's fonts: the header text, and the border sides at
            // the left of the table and at the columns' width together
            List<String> baseFonts = new ArrayList<String>();
            try (PDDocument check = new PDDocument()) {
                PDPage checkPage = new PDPage(new PDRectangle(200, 500));
                // The check page needs its own resources so fonts can be registered under the
                // names the content uses.
                checkPage.setResources(new PDResources());
                PdfDictionary pageFonts = (PdfDictionary) ((PdfDictionary) page.get("Resources")).get("Font");
                for (Map.Entry<PdfDictionaryEntry, PdfObject> font : pageFonts.getValue().entrySet()) {
                    // A font entry is either inline or a reference, and references are resolved
                    // through objects.
                    PdfDictionary fontDict = font.getValue() instanceof PdfDictionary ? (PdfDictionary) font.getValue() : objects.get(font.getValue());
                    String baseFont = ((PdfDictionaryEntry) fontDict.get("BaseFont")).getValue();
                    baseFonts.add(baseFont);
                    // Each written font name is mapped to the standard Type 1 font of the same
                    // base font, so PDFBox can draw the text.
                    checkPage.getResources().put(COSName.getPDFName(font.getKey().getValue()),
                        new PDType1Font(Standard14Fonts.getMappedFontName(baseFont)));
                }
                checkPage.setContents(new PDStream(check, new ByteArrayInputStream(content)));
                check.addPage(checkPage);
                // Extracted text begins with the header cells on each page, the continuation
                // included.
                assertTrue(new PDFTextStripper().getText(check).startsWith("Item Text"));
                java.awt.image.BufferedImage image = new PDFRenderer(check).renderImage(0);
                // Image rows count down from the top, so PDF y 480 is image row 20. x 20 and x 180
                // are the table's left edge and 20 + 160; the mask drops alpha before comparing
                // with white.
                assertNotEquals(0xFFFFFF, image.getRGB(20, 500 - 480) & 0xFFFFFF);
                assertNotEquals(0xFFFFFF, image.getRGB(180, 500 - 480) & 0xFFFFFF);
            }
            // the continuation keeps the header font
            assertTrue(baseFonts.contains("Helvetica-Bold"), baseFonts.toString());
        }
        // Every row was shown once across the two pages.
        assertEquals(rows.size(), shown);
    }

    @Test
    void anEmptyDataSourceFillsTheHeaderOnly() {
        PdfTable table = table(new PdfBounds(0, 0, 100, 100), Collections.emptyList());
        table.fill(new PdfGeneratedDocument().getResources().getFonts());
        // With no rows, fill places only the header and asks for no continuation.
        assertEquals(1, table._filledRows.size());
        assertFalse(table.getHasMoreRows());
    }

    @Test
    void aRowWithANullCellIsFilledAndDrawnWithThatCellEmpty() throws IOException {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("item", "r");
        // The saved content must show the item cell and never print the word null for the empty
        // cell.
        row.put("text", null);
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfTable table = table(new PdfBounds(0, 0, 100, 400), Collections.singletonList(row));
        table.fill(doc.getResources().getFonts());
        // The header plus the one data row.
        assertEquals(2, table._filledRows.size());
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 400));
        page.getDrawingList().add(table);
        doc.getPages().add(page);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        WrittenObjects objects = WrittenObjects.ofDocument(out.toByteArray());
        // The first kid of the page tree is the only page.
        PdfDictionary written = objects.get(((PdfArray) objects.get(objects.get(new IndirectObject(1, 0)).get("Pages")).get("Kids")).get(0));
        String text = new String(objects.data(objects.get(written.get("Contents"))), ISO_8859_1);
        assertTrue(text.contains("(r) Tj") && !text.contains("null"), text);
    }

    @Test
    void aLastRowThatDoesNotFitGoesOnToAContinuationTable() {
        PdfFontManager fonts = new PdfGeneratedDocument().getResources().getFonts();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 7; i++)
            rows.add(new HashMap<String, Object>(Map.of("item", "r" + i, "text", i < 6 ? "t" : "tttttt")));
        PdfTable six = table(new PdfBounds(20, 20, 160, 1000), rows.subList(0, 6));
        six.fill(fonts);
        // six was filled in a tall box only to measure six rows; this table gets exactly that
        // height, so six rows fit and the taller seventh does not.
        PdfTable table = table(new PdfBounds(20, 20, 160, six.getActualHeight()), rows);
        table.fill(fonts);
        // The header plus six data rows.
        assertEquals(7, table._filledRows.size());
        assertTrue(table.getHasMoreRows());
        PdfTable next = new PdfTable(table);
        next.fill(fonts);
        // The continuation holds its header and the seventh row only.
        assertEquals(2, next._filledRows.size());
        // the last row, the taller one, not the sixth again
        assertTrue(next._filledRows.get(1).getHeight() > six._filledRows.get(1).getHeight());
        // Nothing is left after the seventh row.
        assertFalse(next.getHasMoreRows());
    }
}

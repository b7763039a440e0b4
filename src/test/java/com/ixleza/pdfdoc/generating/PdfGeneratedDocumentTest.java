/*
 * Saves a generated two-page document, reads the result back through WrittenObjects and checks
 * both its structure and its drawing. The first page holds a filled rectangle, a circle, an arc, a
 * closed triangle path, a placed template and raw drawing-surface calls; the second only sets a
 * taller media box. Checks cover the page count and media box, the template's fill colour in its
 * form XObject, pixels PDFBox renders from the page content with the form calls removed, the
 * matrix placing the template, the line style operators, the rule that no graphics state operator
 * sits inside a path, and a rectangle whose points carry its offset.
 */
package com.ixleza.pdfdoc.generating;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

/**
 * The writer's header, trailer keyword and startxref come from hidden tables, so the saved file is
 * read back object by object through its xref table, and a page's content stream is drawn by
 * PDFBox on a page of the test's own.
 */
class PdfGeneratedDocumentTest {
    @Test
    void savesPagesWithShapesAndATemplate() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // The template's bounds start at (10, 10) and are 20 by 20, the same box as the green
        // rectangle drawn in it.
        DrawingTemplate mark = new DrawingTemplate(new PdfBounds(10, 10, 20, 20));
        // fromRgb takes components from 0 to 1, so (0, 1, 0) is written as 0 1 0 rg.
        mark.getDrawingList().add(new PdfRectangle(new PdfBounds(10, 10, 20, 20), PdfColorFactory.fromRgb(0, 1, 0)));
        doc.getResources().getTemplates().add("mark", mark);

        // A 200 by 100 page, so the pixel checks flip y: image row = 100 - y.
        PdfGeneratedPage first = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 100));
        // Covers x 10 to 60 and y 10 to 40; pixel (30, 75) is the point (30, 25), inside it.
        first.getDrawingList().add(new PdfRectangle(new PdfBounds(10, 10, 50, 30), PdfColorFactory.fromRgb(1, 0, 0)));
        // Centre (150, 50), radius 20; the pixel (150, 50) is the same point since 100 - 50 = 50.
        first.getDrawingList().add(new PdfCircle(new PdfPoint(150, 50), 20, PdfColorFactory.fromRgb(0, 0, 1)));
        // A black arc of radius 30 around the circle's centre; no pixel is checked for it.
        first.getDrawingList().add(new PdfArc(new PdfPoint(150, 50), 30, 0, 90, PdfColorFactory.fromGray(0), 2));
        PdfPath triangle = new PdfPath(PdfColorFactory.fromGray(0.5));
        triangle.moveTo(80, 10);
        triangle.lineTo(120, 10);
        // Apex (100, 40) over a base at y = 10; the point (100, 20), image row 80, lies inside and
        // is expected in 50% gray.
        triangle.lineTo(100, 40);
        triangle.close();
        first.getDrawingList().add(triangle);
        // a template drawn at a place and size of its own, its origin (10, 10) going to (60, 60);
        // a rectangle offset by (100, 60) is written with its points moved, not with a cm inside the path
        first.getDrawingList().add(new PdfRenderable() {
            public void render(com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer r) {
                // A 40 by 40 target for a 20 by 20 template gives a scale of 2, and the origin
                // (10, 10) maps to 60 only with a shift of 60 - 2 * 10 = 40.
                r.getDrawingSurface().placeTemplate("mark", new PdfBounds(60, 60, 40, 40));
                r.getDrawingSurface().begin();
                // The 0..10 square offset by (100, 60) has corners 100 60 to 110 70, the exact
                // path checked at the end of the test.
                r.getDrawingSurface().addRect(new PdfBounds(0, 0, 10, 10), new PdfPoint(100, 60));
                r.getDrawingSurface().fill(com.ixleza.pdfdoc.generating.rendering.PdfFillMethod.EVEN_ODD, PdfColorFactory.fromGray(0));
                r.getDrawingSurface().addRect(new PdfBounds(0, 0, 10, 10));
                // Width 0.5, ROUND cap, BEVEL join, dash array [3] and phase 1 are expected as 1
                // J, 2 j, 0.5 w and [3] 1 d, the PDF operator codes for these.
                r.getDrawingSurface().stroke(new com.ixleza.pdfdoc.generating.rendering.PdfLineStyle(0.5,
                    com.ixleza.pdfdoc.generating.rendering.PdfLineCapStyle.ROUND, com.ixleza.pdfdoc.generating.rendering.PdfLineJoinStyle.BEVEL,
                    10, new double[] { 3 }, 1), PdfColorFactory.fromGray(0));
                // A 10 by 10 square at x 180, set as the clip and then filled green; the pixel
                // checks stay clear of it.
                r.getDrawingSurface().addRect(new PdfBounds(180, 0, 10, 10));
                r.getDrawingSurface().clip(com.ixleza.pdfdoc.generating.rendering.PdfFillMethod.NON_ZERO_WINDING);
                r.getDrawingSurface().fill(com.ixleza.pdfdoc.generating.rendering.PdfFillMethod.NON_ZERO_WINDING, PdfColorFactory.fromRgb(0, 1, 0));
                r.getDrawingSurface().end();
            }
            public String getName() { return null; }
            public void setName(String name) { }
        });
        doc.getPages().add(first);
        doc.getPages().add(new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        WrittenObjects objects = WrittenObjects.ofDocument(out.toByteArray());

        // Object 1 is the catalog; from it Pages leads to the page tree.
        PdfDictionary catalog = objects.get(new IndirectObject(1, 0));
        PdfDictionary pages = objects.get(catalog.get("Pages"));
        assertEquals(2, ((PdfNumber) pages.get("Count")).getIValue());
        PdfArray kids = (PdfArray) pages.get("Kids");
        PdfDictionary second = objects.get(kids.get(1));
        // Index 3 of MediaBox is the upper y, 400 for the second page.
        assertEquals(400, ((PdfNumber) ((PdfArray) second.get("MediaBox")).get(3)).getIValue());

        PdfDictionary page = objects.get(kids.get(0));
        PdfDictionary xObjects = (PdfDictionary) ((PdfDictionary) page.get("Resources")).get("XObject");
        // The first XObject entry is taken as the template's form; the page places only one
        // template.
        PdfDictionary form = objects.get(xObjects.getValue().values().iterator().next());
        // The first line ending in rg in the form is the green fill colour.
        assertEquals("0 1 0 rg", new String(objects.data(form), ISO_8859_1).lines().filter(l -> l.endsWith("rg")).findFirst().get());
        byte[] content = objects.data(objects.get(page.get("Contents")));

        // the content drawn by PDFBox, with the form XObject left out
        try (PDDocument check = new PDDocument()) {
            PDPage p = new PDPage(new PDRectangle(200, 100));
            // Form calls of the shape "/Name Do" are removed, since this page has no resources to
            // resolve them.
            String shapesOnly = new String(content, ISO_8859_1).replaceAll("/\\S+ Do", "");
            p.setContents(new PDStream(check, new java.io.ByteArrayInputStream(shapesOnly.getBytes(ISO_8859_1))));
            check.addPage(p);
            // Renders page 0 at PDFBox's default scale of one pixel per point, so image
            // coordinates match page units.
            BufferedImage image = new PDFRenderer(check).renderImage(0);
            assertEquals(0xFF0000, image.getRGB(30, 100 - 25) & 0xFFFFFF);
            assertEquals(0x0000FF, image.getRGB(150, 50) & 0xFFFFFF);
            assertEquals(0x808080, image.getRGB(100, 100 - 20) & 0xFFFFFF, "triangle");
            // Pixel (5, 5), the point (5, 95), is away from all shapes and stays white.
            assertEquals(0xFFFFFF, image.getRGB(5, 5) & 0xFFFFFF);
        }
        // the template's lower left corner lands at (60, 60): cm 2 0 0 2 40 40
        assertTrue(new String(content, ISO_8859_1).contains("2 0 0 2 40 40 cm"), new String(content, ISO_8859_1));
        // The style operators come right before the path's first m, not inside the path.
        assertTrue(new String(content, ISO_8859_1).contains("1 J\n2 j\n0.5 w\n[3] 1 d\n0 0 m\n"), new String(content, ISO_8859_1));
        // no graphics state operator between a path's construction and its painting (ISO 32000-1 8.2)
        boolean inPath = false;
        for (String line : new String(content, ISO_8859_1).split("\n")) {
            // The operator is the last space-separated token; a line without spaces is taken
            // whole.
            String op = line.substring(line.lastIndexOf(' ') + 1);
            // While a path is open only more construction, W or W*, n, or a painting operator may
            // follow.
            assertTrue(!inPath || op.matches("[mlch]|re|W\\*?|n|[SsfBb]\\*?"), new String(content, ISO_8859_1));
            // W stays in the open set because clipping must still be followed by a painting
            // operator or n.
            inPath = op.matches("[mlch]|re|W\\*?");
        }
        assertTrue(new String(content, ISO_8859_1).contains("100 60 m\n110 60 l\n110 70 l\n100 70 l\nh\n"), new String(content, ISO_8859_1));
    }
}

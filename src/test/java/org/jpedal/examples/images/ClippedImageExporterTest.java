/*
 * Drives ClippedImageExporter over PDFs built with PDFBox. The static export writes each page's
 * images, scaled to each requested height, into a folder named for that height, and draws an image
 * lying inside another into the same output file. The byte-array constructor lists and loads the
 * images of one page at a time. A last test makes folder creation fail through a SecurityManager
 * and checks that the error names the folder.
 */
package org.jpedal.examples.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilePermission;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jpedal.TestPdfs;
import org.jpedal.exception.DecoderException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClippedImageExporterTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @TempDir
    Path tmp;

    /**
     * page 1: red image A (100x50 at 50,300), blue image B (20x10 at 60,310) inside A, green image C
     * (40x40 at 300,100, from 80x80 pixels); page 2: no image
     */
    private File makePdf() throws Exception {
        // Images are drawn in the order A, B, C, so their indices on the page are 0, 1 and 2.
        PDDocument doc = new PDDocument();
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
            TestPdfs.drawImage(doc, cs, Color.RED, 100, 50, 50, 300, 100, 50);
            TestPdfs.drawImage(doc, cs, Color.BLUE, 20, 10, 60, 310, 20, 10);
            TestPdfs.drawImage(doc, cs, Color.GREEN, 80, 80, 300, 100, 40, 40);
        }
        doc.addPage(new PDPage(PDRectangle.A4));
        return TestPdfs.save(doc, tmp.resolve("doc.pdf").toFile(), null);
    }

    @Test
    void exportsMergedImagesAtEachHeightToItsOwnFolder() throws Exception {
        File pdf = makePdf();
        File out = tmp.resolve("out").toFile();

        // The array pairs a height with a folder name: 25 goes to "small" and 0 to "full", which
        // the test expects to keep each image's pixel height.
        ClippedImageExporter.export(pdf.getPath(), out.getPath(), "png", new String[] { "25", "small", "0", "full" });

        // B lies inside A: both are written as one image (index 0), C on its own (index 2)
        BufferedImage merged = ImageIO.read(new File(out, "full/doc_1_0.png"));
        assertEquals(100, merged.getWidth());
        assertEquals(50, merged.getHeight());
        // Pixel (5, 5) lies outside B, so it shows A's red.
        assertEquals(Color.RED.getRGB(), merged.getRGB(5, 5));
        // B's top edge is 50 - (310 - 300) - 10 = 30 below A's top, 10 right of A's left
        assertEquals(Color.BLUE.getRGB(), merged.getRGB(20, 35));
        // Row 25 is above B's rows 30 to 39, so it is still red.
        assertEquals(Color.RED.getRGB(), merged.getRGB(20, 25));
        // B was drawn into A's file, so index 1 gets no file of its own.
        assertFalse(new File(out, "full/doc_1_1.png").exists());
        // C keeps its 80-pixel height, not its 40-point size on the page.
        assertEquals(80, ImageIO.read(new File(out, "full/doc_1_2.png")).getHeight());

        BufferedImage small = ImageIO.read(new File(out, "small/doc_1_0.png"));
        // Scaling A to height 25 keeps its 2:1 ratio, so the width is 50.
        assertEquals(25, small.getHeight());
        assertEquals(50, small.getWidth());
        assertEquals(25, ImageIO.read(new File(out, "small/doc_1_2.png")).getHeight());
    }

    /** a merged image that held the other's origin is drawn at its own place and size, not stretched */
    @Test
    void drawsEachMergedImageAtItsOwnPlace() throws Exception {
        // Red spans x 50..250 and y 500..600, blue x 150..250 and y 550..650, so the merged bounds
        // are 200 x 150 with the top at y 650.
        PDDocument doc = new PDDocument();
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
            TestPdfs.drawImage(doc, cs, Color.RED, 200, 100, 50, 500, 200, 100);
            TestPdfs.drawImage(doc, cs, Color.BLUE, 100, 100, 150, 550, 100, 100);
        }
        File pdf = TestPdfs.save(doc, tmp.resolve("two.pdf").toFile(), null);
        File out = tmp.resolve("out").toFile();

        ClippedImageExporter.export(pdf.getPath(), out.getPath(), "png", new String[] { "0", "full" });

        BufferedImage merged = ImageIO.read(new File(out, "full/two_1_0.png"));
        assertEquals(150, merged.getHeight());
        // Image row 10 is page y 640, above red's top at 600, so it is not red; row 100 is y 550,
        // inside red.
        assertNotEquals(Color.RED.getRGB(), merged.getRGB(10, 10));
        assertEquals(Color.RED.getRGB(), merged.getRGB(10, 100));
        // Column 150 is page x 200 and row 10 is y 640, both inside blue.
        assertEquals(Color.BLUE.getRGB(), merged.getRGB(150, 10));
    }

    @Test
    void listsAndLoadsThePageImagesOfAPdfGivenAsBytes() throws Exception {
        ClippedImageExporter exporter = new ClippedImageExporter(Files.readAllBytes(makePdf().toPath()));

        // Asking for page 1 again after page 2 gives 3 again, so the count belongs to the page
        // asked for, not to an earlier call.
        assertEquals(3, exporter.getImageCount(1));
        assertEquals(0, exporter.getImageCount(2));
        assertEquals(3, exporter.getImageCount(1));
        // imageData describes the page last listed; index 2 is C, at x 300 with width 40 in page
        // units.
        assertEquals(300f, exporter.imageData.getImageX(2));
        assertEquals(40f, exporter.imageData.getImageWidth(2));
        // getImageAt returns the image at its pixel size of 80, not its 40-point size on the page.
        BufferedImage c = exporter.getImageAt(1, 2);
        assertEquals(80, c.getWidth());
        assertEquals(Color.GREEN.getRGB(), c.getRGB(3, 3));
        // The document has only two pages, so asking for page 3 throws.
        assertThrows(DecoderException.class, () -> exporter.getImageCount(3));
    }

    @Test
    @SuppressWarnings("removal")
    void reportsAFolderThatCannotBeMadeWithItsName() throws Exception {
        File pdf = makePdf();
        // Refuses only file permissions whose path contains "blocked"; every other check passes,
        // so the rest of the run is unaffected.
        SecurityManager blocker = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm instanceof FilePermission && perm.getName().contains("blocked"))
                    throw new SecurityException("no access");
            }
        };
        System.setSecurityManager(blocker);
        try {
            DecoderException e = assertThrows(DecoderException.class, () -> ClippedImageExporter.export(pdf.getPath(),
                    tmp.toString(), "png", new String[] { "10", "blocked" }));
            // The message must end with the name of the folder that could not be made.
            assertTrue(e.getMessage().endsWith("blocked"));
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests blocked.
            System.setSecurityManager(null);
        }
    }
}

package org.jpedal.examples.renderToG2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.TestPdfs;
import org.jpedal.n;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageImageWriterTest {

    @TempDir
    Path tmp;

    @Test
    void stopsAtItsHiddenSetUpAndItsPagesDrawThroughTheDecoder() throws Exception {
        // the path separator is read from a system property whose (hidden) name is empty
        Throwable e = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("org.jpedal.examples.renderToG2.PageImageWriter"));
        assertInstanceOf(IllegalArgumentException.class, e.getCause());

        // behind it: writePage's own set-up, a page turned by 90 degrees drawn into a Graphics2D
        PDDocument doc = new PDDocument();
        TestPdfs.squarePage(doc, 200, 100, 0, 0).setRotation(90);
        File pdf = TestPdfs.save(doc, tmp.resolve("doc.pdf").toFile(), null);
        n decoder = new n();
        decoder.b(pdf.getPath());
        int pageHeight = (int) decoder.r().r(1), pageWidth = (int) decoder.r().n(1);
        BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_ARGB);
        if (decoder.r().u(1) % 180 != 0)
            image = new BufferedImage(pageHeight, pageWidth, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        decoder.a(1f, 1, g2, false);
        assertEquals(100, image.getWidth());
        // the square at the page's bottom left lands at the top left once turned
        assertEquals(0xFF000000, image.getRGB(5, 5));
        assertEquals(0xFFFFFFFF, image.getRGB(5, 195));
        decoder.n();
    }
}

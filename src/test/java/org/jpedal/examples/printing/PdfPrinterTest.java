/*
 * Exercises PdfPrinter end to end on a generated three-page PDF: printing every page or one page
 * to a named printer, rejecting unknown printer names, and telling a missing password from a wrong
 * one. Printed output is checked as PNG files in the folder named by the printer.output.dir system
 * property. printFolder sets that property before each print, and clearFolder removes it after
 * every test so the next test starts without it.
 */
package org.jpedal.examples.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.print.PrintException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.TestPdfs;
import org.jpedal.exception.PdfException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfPrinterTest {

    @TempDir
    Path tmp;

    /** three pages, 200 x (100, 150, 250) points, each with a black square at 10,10 */
    private File makePdf(String userPassword) throws Exception {
        PDDocument doc = new PDDocument();
        for (int h : new int[] { 100, 150, 250 })
            TestPdfs.squarePage(doc, 200, h, 10, 10);
        // Always saved as doc.pdf in this test's temporary folder, so a second call within one
        // test would overwrite the first file.
        return TestPdfs.save(doc, tmp.resolve("doc.pdf").toFile(), userPassword);
    }

    private File printFolder(String name) {
        File folder = tmp.resolve(name).toFile();
        // The property is global to the JVM, so it has to be set before printing starts;
        // clearFolder resets it.
        System.setProperty("printer.output.dir", folder.getPath());
        return folder;
    }

    @AfterEach
    void clearFolder() {
        System.clearProperty("printer.output.dir");
    }

    @Test
    void printsAllPagesOrOnePageToTheNamedPrinter() throws Exception {
        File pdf = makePdf(null);
        File all = printFolder("all");
        PdfPrinter printer = new PdfPrinter(pdf.getPath());
        assertTrue(printer.openDocument());
        printer.printToPrinter("PNG");
        printer.closeDecoder(false);
        // Expected file names count pages from 1, so three pages give page1.png to page3.png.
        for (int page = 1; page <= 3; page++)
            assertTrue(new File(all, "page" + page + ".png").exists());

        File one = printFolder("one");
        // The same PDF is opened again from a byte array, which covers the second constructor.
        printer = new PdfPrinter(Files.readAllBytes(pdf.toPath()));
        assertTrue(printer.openDocument());
        printer.printPages("PNG Printer", 2);
        assertFalse(new File(one, "page1.png").exists());
        assertFalse(new File(one, "page3.png").exists());
        BufferedImage page2 = ImageIO.read(new File(one, "page2.png"));
        assertEquals(200, page2.getWidth());
        // 150 is the height of the second generated page, so the image is expected at one pixel
        // per point.
        assertEquals(150, page2.getHeight());
        // the square at 10,10 from the bottom left
        assertEquals(0xFF000000, page2.getRGB(20, 130));
        // Image rows count from the top, so row 130 on a 150-pixel-high page is 20 points up from
        // the bottom, inside the square drawn from 10,10. Pixel 100,50 lies outside it and must
        // stay white.
        assertEquals(0xFFFFFFFF, page2.getRGB(100, 50));
    }

    @Test
    void refusesAPrinterThatIsNotThere() throws Exception {
        PdfPrinter printer = new PdfPrinter(makePdf(null).getPath());
        printer.openDocument();
        // Both the all-pages entry point and the page-range entry point are expected to throw for
        // an unknown name.
        assertThrows(PrintException.class, () -> printer.printToPrinter("no such printer"));
        assertThrows(PrintException.class, () -> printer.printPages("no such printer", 1));
    }

    @Test
    void tellsAMissingPasswordFromAWrongOne() throws Exception {
        File pdf = makePdf("secret");
        PdfPrinter printer = new PdfPrinter(pdf.getPath());
        // With no password set, opening the encrypted file throws.
        assertThrows(PdfException.class, printer::openDocument);

        printer.setPassword("wrong");
        PdfException e = assertThrows(PdfException.class, printer::openDocument);
        // The message for a wrong password ends with the password that was tried, which is what
        // sets it apart from the missing-password failure above.
        assertTrue(e.getMessage().endsWith("wrong"));

        printer.setPassword("secret");
        assertTrue(printer.openDocument());
    }
}

/*
 * Builds small PDFs with PDFBox for the org.jpedal tests: a page with a filled square, a
 * single-colour image drawn into an open content stream, pages of Helvetica text, and a save step
 * that optionally encrypts and always closes the document. Callers that draw images must open
 * their own content stream and close it before calling save.
 */
package org.jpedal;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

/** makes the PDFs the org.jpedal tests read, with PDFBox */
public class TestPdfs {

    /** a page of the given size with a black square (side 20) at x, y */
    public static PDPage squarePage(PDDocument doc, float w, float h, float x, float y) throws IOException {
        // The page is added before its content stream is opened; try-with-resources closes the
        // stream, writing the content before the page is returned.
        PDPage page = new PDPage(new PDRectangle(w, h));
        doc.addPage(page);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
            // The square's side is in user space units, filled with the default black.
            cs.addRect(x, y, 20, 20);
            cs.fill();
        }
        return page;
    }

    /** draws a plain image of one colour, of pw x ph pixels, at x, y with size w, h */
    public static void drawImage(PDDocument doc, PDPageContentStream cs, Color colour, int pw, int ph,
            float x, float y, float w, float h) throws IOException {
        BufferedImage img = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_RGB);
        // One loop over all pw * ph pixels: i % pw is the column and i / pw the row, e.g. with pw
        // 3, i = 4 sets pixel (1, 1).
        for (int i = 0; i < pw * ph; i++)
            img.setRGB(i % pw, i / pw, colour.getRGB());
        // LosslessFactory keeps exact pixel colours; the image is scaled to w x h on the page
        // whatever its pixel size.
        cs.drawImage(LosslessFactory.createFromImage(doc, img), x, y, w, h);
    }

    public static File save(PDDocument doc, File file, String userPassword) throws IOException {
        // A null password leaves the file unencrypted; otherwise the owner password is "owner"
        // with default permissions.
        if (userPassword != null)
            doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
        doc.save(file);
        // The document is closed here, so it must not be used after save returns.
        doc.close();
        return file;
    }

    /** one 200 x 200 page per text, the text in Helvetica 12 at (20, 150) */
    public static File textPages(File file, String... texts) throws IOException {
        PDDocument doc = new PDDocument();
        for (String text : texts) {
            PDPage page = new PDPage(new PDRectangle(200, 200));
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                // A Standard 14 font that is not embedded, so each text must be encodable in its
                // encoding.
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                cs.newLineAtOffset(20, 150);
                cs.showText(text);
                cs.endText();
            }
        }
        // With no texts the document is saved with no pages.
        return save(doc, file, null);
    }
}

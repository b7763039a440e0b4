// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for the org.jpedal core decoder under its obfuscated name: the PdfDecoder stand-in with
 * the short method names, plus rendering a page into a Graphics2D through PDFBox.
 */
public class n extends PdfDecoder {

    public void b(String file) throws PdfException {
        openPdfFile(file);
    }

    public void a(String file, String password) throws PdfException {
        openPdfFile(file, password);
    }

    public void a(byte[] data) throws PdfException {
        openPdfArray(data);
    }

    public void a(byte[] data, String password) throws PdfException {
        openPdfArray(data, password);
    }

    public boolean G() {
        return isEncrypted();
    }

    public boolean H() {
        return isPasswordSupplied();
    }

    public boolean K() {
        return isFileViewable();
    }

    public boolean f() {
        return isOpen();
    }

    public void a(boolean all) {
        flushObjects(all);
    }

    public void n() {
        closePdfFile();
    }

    public int F() {
        return getPageCount();
    }

    public String W() {
        return getFileName();
    }

    public PageData r() {
        return new PageData(getDocument());
    }

    /** draws a page (1-based) on white at the given scaling, rotation applied, into g2 */
    public void a(float scaling, int page, Graphics2D g2, boolean advanced) throws IOException {
        g2.setBackground(Color.WHITE);
        new PDFRenderer(getDocument()).renderPageToGraphics(page - 1, g2, scaling);
    }

    /** page data under the short names: r = height, n = width, u = rotation */
    public static class PageData extends PdfPageData {

        PageData(PDDocument document) {
            super(document);
        }

        public float r(int page) {
            return getPageHeight(page);
        }

        public float n(int page) {
            return getPageWidth(page);
        }

        public int u(int page) {
            return getRotation(page);
        }
    }
}

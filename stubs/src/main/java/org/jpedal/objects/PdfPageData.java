// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Stand-in for the org.jpedal core's page sizes (crop and media box, in points) and rotation, read with PDFBox;
 * pages count from 1.
 */
public class PdfPageData {

    private final PDDocument document;

    public PdfPageData(PDDocument document) {
        this.document = document;
    }

    public float getPageWidth(int page) {
        return document.getPage(page - 1).getCropBox().getWidth();
    }

    public float getPageHeight(int page) {
        return document.getPage(page - 1).getCropBox().getHeight();
    }

    public int getCropBoxX(int page) {
        return (int) document.getPage(page - 1).getCropBox().getLowerLeftX();
    }

    public int getCropBoxY(int page) {
        return (int) document.getPage(page - 1).getCropBox().getLowerLeftY();
    }

    public int getCropBoxWidth(int page) {
        return (int) getPageWidth(page);
    }

    public int getCropBoxHeight(int page) {
        return (int) getPageHeight(page);
    }

    public int getMediaBoxWidth(int page) {
        return (int) document.getPage(page - 1).getMediaBox().getWidth();
    }

    public int getMediaBoxHeight(int page) {
        return (int) document.getPage(page - 1).getMediaBox().getHeight();
    }

    public int getRotation(int page) {
        return document.getPage(page - 1).getRotation();
    }
}

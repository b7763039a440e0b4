// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.jpedal.exception.PdfException;
import org.jpedal.io.ImageStore;
import org.jpedal.objects.PdfImageData;

/**
 * Stand-in for the org.jpedal core PDF decoder (a PDF renderer that cannot be had here): it hands
 * opening, passwords, page count, image positions and printing on to PDFBox.
 */
public class PdfDecoder implements Decoder {

    private PDDocument document;

    private String fileName;

    private boolean encrypted, passwordSupplied;

    private final List<String> printWarnings = new ArrayList<>();

    private final PdfImageData imageData = new PdfImageData();

    private final ImageStore imageStore = new ImageStore();

    private int decodedPage = -1;

    private interface Source {
        PDDocument load(String password) throws IOException;
    }

    public void openPdfFile(String file) throws PdfException {
        openPdfFile(file, null);
    }

    public void openPdfFile(String file, String password) throws PdfException {
        fileName = file;
        open(p -> Loader.loadPDF(new File(file), p), password);
    }

    public void openPdfArray(byte[] data) throws PdfException {
        openPdfArray(data, null);
    }

    public void openPdfArray(byte[] data, String password) throws PdfException {
        fileName = "";
        open(p -> Loader.loadPDF(data, p), password);
    }

    /** a wrong or missing password leaves the file encrypted and not viewable, as the core does */
    private void open(Source source, String password) throws PdfException {
        closePdfFile();
        try {
            document = source.load(password == null ? "" : password);
            encrypted = document.isEncrypted();
            passwordSupplied = encrypted && password != null;
        } catch (InvalidPasswordException e) {
            encrypted = true;
            passwordSupplied = false;
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /** the PDFBox document, for the other stand-in classes */
    public PDDocument getDocument() {
        return document;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isPasswordSupplied() {
        return passwordSupplied;
    }

    public boolean isFileViewable() {
        return document != null;
    }

    public boolean isOpen() {
        return document != null;
    }

    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    public String getFileName() {
        return fileName;
    }

    public void setPrinting(boolean printing) {
    }

    public void setPageMode(int mode) {
    }

    public List<String> getPrintWarnings() {
        return printWarnings;
    }

    /**
     * finds the images drawn on a page (1-based): their positions in page space go to
     * getPdfImageData(), the images themselves to getImageStore()
     */
    public void decodePage(int page) throws PdfException {
        flushObjects(true);
        try {
            PDPage pdPage = document.getPage(page - 1);
            new ImageLocator(pdPage).processPage(pdPage);
            decodedPage = page;
        } catch (IOException | RuntimeException e) {
            throw new PdfException("page " + page + ": " + e.getMessage());
        }
    }

    public int getDecodedPage() {
        return decodedPage;
    }

    public PdfImageData getPdfImageData() {
        return imageData;
    }

    public ImageStore getImageStore() {
        return imageStore;
    }

    public void flushObjects(boolean all) {
        imageData.clear();
        imageStore.clear();
        decodedPage = -1;
    }

    public void closePdfFile() {
        flushObjects(true);
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                printWarnings.add(e.getMessage());
            }
        }
        document = null;
    }

    /** records each image the page draws, with the page-space bounds of its unit square */
    private final class ImageLocator extends PDFGraphicsStreamEngine {

        ImageLocator(PDPage page) {
            super(page);
        }

        @Override
        public void drawImage(PDImage pdImage) throws IOException {
            Rectangle2D box = getGraphicsState().getCurrentTransformationMatrix().createAffineTransform()
                    .createTransformedShape(new Rectangle2D.Float(0, 0, 1, 1)).getBounds2D();
            String name = "image" + imageData.getImageCount();
            imageData.add(name, (float) box.getX(), (float) box.getY(), (float) box.getWidth(), (float) box.getHeight());
            imageStore.storeImage(name, pdImage.getImage());
        }

        @Override
        public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        }

        @Override
        public void clip(int windingRule) {
        }

        @Override
        public void moveTo(float x, float y) {
        }

        @Override
        public void lineTo(float x, float y) {
        }

        @Override
        public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        }

        @Override
        public Point2D getCurrentPoint() {
            return new Point2D.Float();
        }

        @Override
        public void closePath() {
        }

        @Override
        public void endPath() {
        }

        @Override
        public void strokePath() {
        }

        @Override
        public void fillPath(int windingRule) {
        }

        @Override
        public void fillAndStrokePath(int windingRule) {
        }

        @Override
        public void shadingFill(COSName shadingName) {
        }
    }
}

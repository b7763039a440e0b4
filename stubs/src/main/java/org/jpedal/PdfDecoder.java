// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.display.ViewMode;
import org.jpedal.exception.PdfException;
import org.jpedal.io.ImageStore;
import org.jpedal.objects.PdfImageData;
import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for the org.jpedal core PDF decoder (a PDF renderer that cannot be had here): it hands
 * opening, passwords, page count, image positions, text positions for search, drawing and printing
 * on to PDFBox. As a Swing panel it shows one page at a time (every display view draws a single
 * page), with the text highlights of that page over it.
 */
public class PdfDecoder extends PdfPanel implements Decoder {

    private PDDocument document;

    private String fileName;

    private boolean encrypted, passwordSupplied;

    private final List<String> printWarnings = new ArrayList<>();

    private final PdfImageData imageData = new PdfImageData();

    private final ImageStore imageStore = new ImageStore();

    private int decodedPage = -1;

    private int pageNumber = 1, displayView = 1;

    private float scaling = 1;

    /** an image shown in place of the page */
    private Object shownItem;

    private final Map<Integer, BufferedImage> pageCache = new HashMap<>();

    private final TextHighlighter highlighter = new TextHighlighter();

    private final Display display = new Display();

    private boolean optionEnabled;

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

    /** the display settings (view modes) and, as renderer, whether it is busy: it draws synchronously */
    public final class Display {

        private final Set<ViewMode> enabled = EnumSet.noneOf(ViewMode.class);

        public boolean isEnabled(ViewMode mode) {
            return enabled.contains(mode);
        }

        public void setEnabled(ViewMode mode, boolean on) {
            if (on)
                enabled.add(mode);
            else
                enabled.remove(mode);
        }

        public void refresh() {
            repaint();
        }

        public boolean isBusy() {
            return false;
        }
    }

    /** text areas (x, y from the page top, width, height, in points) drawn over their page */
    public final class TextHighlighter {

        private final Map<Integer, List<int[]>> areas = new HashMap<>();

        public void clear() {
            areas.clear();
            repaint();
        }

        public void addHighlights(int[][] rects, boolean show, int page) {
            for (int[] r : rects)
                areas.computeIfAbsent(page, p -> new ArrayList<>()).add(r);
            repaint();
        }

        public List<int[]> getHighlights(int page) {
            return areas.getOrDefault(page, new ArrayList<>());
        }
    }

    @Override
    public Display getDisplay() {
        return display;
    }

    @Override
    public Display getRenderer() {
        return display;
    }

    public TextHighlighter getTextHighlighter() {
        return highlighter;
    }

    @Override
    public boolean isPageAvailable(int page) {
        return page >= 1 && page <= getPageCount();
    }

    @Override
    public int getDisplayView() {
        return displayView;
    }

    public void setDisplayView(int view) {
        displayView = view;
    }

    @Override
    public Map<Integer, BufferedImage> getPageCache() {
        return pageCache;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public float getScaling() {
        return scaling;
    }

    public void setPageParameters(float scaling, int page) {
        if (scaling != this.scaling)
            pageCache.clear();
        this.scaling = scaling;
        showPage(page);
    }

    public void showPage(int page) {
        pageNumber = page;
        shownItem = null;
        revalidate();
        repaint();
    }

    @Override
    public void updateView(Object displayPane, int page) {
        showPage(page);
    }

    @Override
    public void display(Object item) {
        if (item instanceof Integer)
            showPage((Integer) item);
        else {
            shownItem = item;
            repaint();
        }
    }

    public void updateHighlights(int page) {
        repaint();
    }

    @Override
    public int getTopInset() {
        return getInsets().top;
    }

    @Override
    public PdfPageData getPageData() {
        return new PdfPageData(document);
    }

    @Override
    public PdfPageData getPdfPageData() {
        return getPageData();
    }

    @Override
    public void setScaling(float scaling, int page) {
        setPageParameters(scaling, page);
    }

    public void setOptionEnabled(boolean enabled) {
        optionEnabled = enabled;
        pageCache.clear();
        repaint();
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    /** nothing decodes in the background here */
    public void stopDecoding() {
    }

    /** the page (1-based) drawn at 72 dpi */
    public BufferedImage getPageImage(int page) throws PdfException {
        return getPageImage(page, 1);
    }

    /** the page (1-based) drawn at 72 dpi times the scaling */
    public synchronized BufferedImage getPageImage(int page, float scaling) throws PdfException {
        try {
            return new PDFRenderer(document).renderImage(page - 1, scaling);
        } catch (IOException | RuntimeException e) {
            throw new PdfException("page " + page + ": " + e.getMessage());
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (!isOpen() || !isPageAvailable(pageNumber))
            return super.getPreferredSize();
        PdfPageData data = getPageData();
        boolean turned = data.getRotation(pageNumber) % 180 == 90;
        float w = data.getPageWidth(pageNumber) * scaling, h = data.getPageHeight(pageNumber) * scaling;
        return new Dimension((int) (turned ? h : w), (int) (turned ? w : h));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (shownItem instanceof BufferedImage) {
            g.drawImage((BufferedImage) shownItem, 0, 0, null);
        } else if (isOpen() && isPageAvailable(pageNumber)) {
            BufferedImage image;
            synchronized (this) {
                image = pageCache.get(pageNumber);
                if (image == null) {
                    try {
                        image = new PDFRenderer(document).renderImage(pageNumber - 1, scaling);
                    } catch (IOException e) {
                        return;
                    }
                    pageCache.put(pageNumber, image);
                }
            }
            g.drawImage(image, 0, 0, null);
            g.setColor(new Color(0, 0, 255, 80));
            for (int[] r : highlighter.getHighlights(pageNumber))
                g.fillRect((int) (r[0] * scaling), (int) (r[1] * scaling), (int) Math.ceil(r[2] * scaling),
                        (int) Math.ceil(r[3] * scaling));
        }
    }

    /**
     * the areas (x, y from the page top, width, height, in points) where the text occurs on the page
     * (1-based), in reading order; words are taken as separated by one space
     */
    public synchronized List<int[]> findText(int page, String term, boolean matchCase) throws PdfException {
        List<TextPosition> positions = new ArrayList<>();
        String pageText = pageText(page, positions);
        List<int[]> found = new ArrayList<>();
        for (int i = 0; !term.isEmpty() && i + term.length() <= pageText.length(); i++)
            if (pageText.regionMatches(!matchCase, i, term, 0, term.length()))
                addArea(found, positions.subList(i, i + term.length()));
        return found;
    }

    /** the areas (as findText gives them) of the pattern's matches in the page's text */
    public synchronized List<int[]> findText(int page, Pattern pattern) throws PdfException {
        List<TextPosition> positions = new ArrayList<>();
        List<int[]> found = new ArrayList<>();
        for (Matcher m = pattern.matcher(pageText(page, positions)); m.find();)
            addArea(found, positions.subList(m.start(), m.end()));
        return found;
    }

    /** the text of the page, one position (null between words) for each character */
    private String pageText(int page, List<TextPosition> positions) throws PdfException {
        StringBuilder text = new StringBuilder();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String string, List<TextPosition> textPositions) {
                    for (TextPosition p : textPositions)
                        for (char c : p.getUnicode().toCharArray()) {
                            text.append(c);
                            positions.add(p);
                        }
                    text.append(' ');
                    positions.add(null);
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.writeText(document, new StringWriter());
        } catch (IOException e) {
            throw new PdfException("page " + page + ": " + e.getMessage());
        }
        return text.toString();
    }

    private static void addArea(List<int[]> found, List<TextPosition> positions) {
        Rectangle2D box = null;
        for (TextPosition p : positions)
            if (p != null) {
                Rectangle2D r = new Rectangle2D.Float(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(), p.getWidthDirAdj(), p.getHeightDir());
                box = box == null ? r : box.createUnion(r);
            }
        if (box != null)
            found.add(new int[] { (int) box.getX(), (int) box.getY(), (int) Math.ceil(box.getWidth()), (int) Math.ceil(box.getHeight()) });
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
            // Only the images the page draws are collected here, whereas the JPedal decoder's
            // decodePage decodes all of the page's content, including its text, for display and
            // extraction.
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
        pageCache.clear();
        highlighter.areas.clear();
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

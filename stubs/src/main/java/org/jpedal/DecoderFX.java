// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javafx.scene.Group;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.jpedal.display.DisplayPageRenderer;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.SignatureObject;

/**
 * Stand-in for the org.jpedal core's JavaFX decoder: a node that shows one page of a PDF (drawn by
 * PDFBox through the PdfDecoder stand-in, at the scaling) with its text highlights over it; it
 * finds text through PdfDecoder and hands the note popups and signature fields of PDFBox's
 * annotations on as form objects.
 */
public class DecoderFX extends Group implements Decoder, DisplayPageRenderer {

    private final PdfDecoder core = new PdfDecoder();

    private final ImageView pageView = new ImageView();

    private final Group highlights = new Group();

    private int currentPage = 1;

    private float scaling = 1;

    public DecoderFX() {
        getChildren().addAll(pageView, highlights);
    }

    public void openPdfFile(String file) throws PdfException {
        core.openPdfFile(file);
        if (!core.isFileViewable())
            throw new PdfException(file);
        currentPage = 1;
    }

    public void closePdfFile() {
        core.closePdfFile();
    }

    public boolean isOpen() {
        return core.isOpen();
    }

    public int getNumberOfPages() {
        return core.getPageCount();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /** drops the page drawn; decodePage draws it again */
    public void resetView() {
        pageView.setImage(null);
        highlights.getChildren().clear();
    }

    /** draws the page (1-based) at the scaling, with its highlights; a page that cannot be drawn stays blank */
    public void decodePage(int page) {
        currentPage = page;
        try {
            pageView.setImage(toImage(core.getPageImage(page, scaling)));
        } catch (PdfException e) {
            pageView.setImage(null);
        }
        highlights.getChildren().clear();
        for (int[] r : core.getTextHighlighter().getHighlights(page)) {
            javafx.scene.shape.Rectangle box = new javafx.scene.shape.Rectangle(r[0] * scaling, r[1] * scaling, r[2] * scaling, r[3] * scaling);
            box.setFill(Color.rgb(0, 0, 255, 0.3));
            highlights.getChildren().add(box);
        }
    }

    public void decodePage(float scaling, int page) {
        this.scaling = scaling;
        decodePage(page);
    }

    /** text areas (x, y from the page top, width, height, in points) drawn over their page */
    public PdfDecoder.TextHighlighter getHighlights() {
        return core.getTextHighlighter();
    }

    /** the areas of the pattern's matches in the page's text, as PdfDecoder.findText gives them */
    public List<int[]> findText(int page, Pattern pattern) throws PdfException {
        return core.findText(page, pattern);
    }

    @Override
    public BufferedImage getPageImage(int page) throws PdfException {
        return core.getPageImage(page);
    }

    public static Image toImage(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        WritableImage fx = new WritableImage(w, h);
        fx.getPixelWriter().setPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(), image.getRGB(0, 0, w, h, null, 0, w), 0, w);
        return fx;
    }

    /** the popups of the markup annotations (as children of their notes) and the signature fields, page by page */
    public List<FormObject> getFormObjects() throws PdfException {
        List<FormObject> forms = new ArrayList<>();
        try {
            for (int page = 1; page <= getNumberOfPages(); page++)
                for (PDAnnotation annot : core.getDocument().getPage(page - 1).getAnnotations()) {
                    if (annot instanceof PDAnnotationPopup && ((PDAnnotationPopup) annot).getParent() != null) {
                        FormObject popup = formObject(page, annot, false), note = formObject(page, ((PDAnnotationPopup) annot).getParent(), false);
                        popup.setParentObject(note);
                        forms.add(popup);
                    }
                }
            if (core.getDocument().getDocumentCatalog().getAcroForm() != null)
                for (PDField field : core.getDocument().getDocumentCatalog().getAcroForm().getFieldTree())
                    if (field instanceof PDSignatureField && !field.getWidgets().isEmpty()) {
                        PDAnnotation widget = field.getWidgets().get(0);
                        int page = core.getDocument().getPages().indexOf(widget.getPage()) + 1;
                        FormObject sig = formObject(page, widget, true);
                        sig.setValue(FormObject.T, field.getPartialName());
                        PDSignature signature = ((PDSignatureField) field).getSignature();
                        if (signature != null) {
                            sig.setValue(SignatureObject.NAME, signature.getName());
                            sig.setValue(FormObject.M, signature.getCOSObject().getString(COSName.M));
                            COSBase cert = signature.getCOSObject().getDictionaryObject(COSName.CERT);
                            if (cert instanceof COSArray)
                                cert = ((COSArray) cert).getObject(0);
                            if (cert instanceof COSString)
                                sig.setValue(SignatureObject.CERT, ((COSString) cert).getBytes());
                        }
                        forms.add(sig);
                    }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
        return forms;
    }

    private static FormObject formObject(int page, PDAnnotation annot, boolean signature) {
        PDRectangle r = annot.getRectangle();
        Rectangle bounds = new Rectangle((int) r.getLowerLeftX(), (int) r.getLowerLeftY(), (int) r.getWidth(), (int) r.getHeight());
        FormObject form = signature ? new SignatureObject(page, bounds) : new FormObject(page, bounds);
        form.setValue(FormObject.CONTENTS, annot.getContents());
        form.setValue(FormObject.M, annot.getModifiedDate());
        if ("Text".equals(annot.getSubtype()))
            form.setValue(FormObject.SUBTYPE, FormObject.TEXT);
        PDColor colour = annot.getColor();
        if (colour != null && colour.getComponents().length == 3)
            form.setValue(FormObject.C, colour.getComponents());
        if (annot instanceof PDAnnotationMarkup)
            form.setValue(FormObject.T, ((PDAnnotationMarkup) annot).getTitlePopup());
        return form;
    }

    @Override
    public boolean isPageAvailable(int page) {
        return core.isPageAvailable(page);
    }

    @Override
    public int getDisplayView() {
        // this stub always answers 1, single page, unlike JPedal's decoder, which reports the
        // display mode that was set on it.
        return 1;
    }

    @Override
    public int getPageCount() {
        return core.getPageCount();
    }

    @Override
    public String getFileName() {
        return core.getFileName();
    }

    @Override
    public PdfDecoder.Display getDisplay() {
        return core.getDisplay();
    }

    @Override
    public PdfDecoder.Display getRenderer() {
        return core.getDisplay();
    }

    @Override
    public void updateView(Object displayPane, int page) {
        currentPage = page;
    }

    @Override
    public Map<Integer, BufferedImage> getPageCache() {
        return core.getPageCache();
    }

    @Override
    public PdfPageData getPdfPageData() {
        return core.getPdfPageData();
    }

    @Override
    public void setScaling(float scaling, int page) {
        this.scaling = scaling;
        currentPage = page;
    }
}

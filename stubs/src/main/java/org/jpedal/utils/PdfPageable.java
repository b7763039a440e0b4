// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.utils;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.jpedal.PdfDecoder;

/**
 * Stand-in for the org.jpedal core's printable document: the pages of the decoder's file, handed on
 * to PDFBox's PDFPageable (drawn as vectors, or as 300 dpi images with setPrintAsImage(true)).
 */
public class PdfPageable implements Pageable {

    private final PdfDecoder decoder;

    private boolean printAsImage;

    public PdfPageable(PdfDecoder decoder, PrintService service, PrintRequestAttributeSet attributes) {
        this.decoder = decoder;
    }

    public void setPrintAsImage(boolean printAsImage) {
        this.printAsImage = printAsImage;
    }

    private Pageable pages() {
        return new PDFPageable(decoder.getDocument(), Orientation.AUTO, false, printAsImage ? 300 : 0);
    }

    @Override
    public int getNumberOfPages() {
        return decoder.getPageCount();
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) {
        return pages().getPageFormat(pageIndex);
    }

    @Override
    public Printable getPrintable(int pageIndex) {
        return pages().getPrintable(pageIndex);
    }
}

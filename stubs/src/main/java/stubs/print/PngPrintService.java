// Stand-in for a printer (a device): a javax.print service that writes each printed page as a PNG file.
package stubs.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for a printer: a print service named "PNG Printer" that takes Pageable or Printable
 * documents and renders each printed page (at 72 dpi, honouring PageRanges) to the PNG file
 * page&lt;n&gt;.png in the folder named by the system property <code>printer.output.dir</code>
 * (default: the temporary folder).
 */
public class PngPrintService implements PrintService {

    public static final String NAME = "PNG Printer";

    public static final String FOLDER_PROPERTY = "printer.output.dir";

    private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

    private static final Class<?>[] CATEGORIES = { JobName.class, PageRanges.class, Copies.class, SheetCollate.class };

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DocPrintJob createPrintJob() {
        return new DocPrintJob() {
            @Override
            public PrintService getPrintService() {
                return PngPrintService.this;
            }

            @Override
            public PrintJobAttributeSet getAttributes() {
                return new HashPrintJobAttributeSet();
            }

            // Added listeners are dropped, so no print job event, not even completion, ever
            // reaches them; a javax.print job from the platform reports its progress to registered
            // listeners.
            @Override
            public void addPrintJobListener(PrintJobListener listener) {
            }

            @Override
            public void removePrintJobListener(PrintJobListener listener) {
            }

            @Override
            public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
            }

            @Override
            public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
            }

            @Override
            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                printDoc(doc, attributes);
            }
        };
    }

    private static void printDoc(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
        File folder = new File(System.getProperty(FOLDER_PROPERTY, System.getProperty("java.io.tmpdir")));
        folder.mkdirs();
        PageRanges ranges = attributes == null ? null : (PageRanges) attributes.get(PageRanges.class);
        int[][] members = ranges == null ? null : ranges.getMembers();
        // Copies, SheetCollate and JobName are listed as supported but never read here, so each
        // selected page is written once, whereas a printer prints the requested number of copies.
        int last = members == null ? Integer.MAX_VALUE : members[members.length - 1][1];
        try {
            Object data = doc.getPrintData();
            Pageable pageable = data instanceof Pageable ? (Pageable) data : null;
            for (int i = 0; i < last && (pageable == null || pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pageable.getNumberOfPages()); i++) {
                if (ranges != null && !ranges.contains(i + 1))
                    continue;
                PageFormat format = pageable != null ? pageable.getPageFormat(i) : new PageFormat();
                Printable printable = pageable != null ? pageable.getPrintable(i) : (Printable) data;
                BufferedImage page = new BufferedImage((int) Math.ceil(format.getWidth()), (int) Math.ceil(format.getHeight()),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = page.createGraphics();
                g2.setColor(Color.WHITE);
                g2.fillRect(0, 0, page.getWidth(), page.getHeight());
                int result = printable.print(g2, format, i);
                g2.dispose();
                if (result == Printable.NO_SUCH_PAGE)
                    break;
                ImageIO.write(page, "png", new File(folder, "page" + (i + 1) + ".png"));
            }
        } catch (IOException | PrinterException | RuntimeException e) {
            throw new PrintException(e);
        }
    }

    @Override
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    @Override
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet();
    }

    @Override
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return null;
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        return CATEGORIES.clone();
    }

    @Override
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return Arrays.asList(CATEGORIES).contains(category);
    }

    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return null;
    }

    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
        // This always gives null, even for the listed categories, while a print service gives null
        // only for a category it does not support.
        return null;
    }

    @Override
    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
        return isAttributeCategorySupported(attribute.getCategory());
    }

    @Override
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }
}

// Stand-in for a printer (a device): a javax.print service that writes each printed page as a PNG file.
package stubs.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for the machine's printers: registers the one PngPrintService with javax.print
 * (through META-INF/services/javax.print.PrintServiceLookup).
 */
public class PngPrintServiceLookup extends PrintServiceLookup {

    private static final PrintService SERVICE = new PngPrintService();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        // The attribute set is ignored here, while a real lookup returns only services that
        // support the requested attributes.
        return flavor == null || SERVICE.isDocFlavorSupported(flavor) ? new PrintService[] { SERVICE } : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] { SERVICE };
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return SERVICE;
    }
}

/*
 * Prints a PDF, given as a file path or a byte array, to a named system printer through the Java
 * Print Service. A caller builds a PdfPrinter, optionally sets a password, calls openDocument to
 * load the data into a PdfDecoder, prints either every page or one page, and finally calls
 * closeDecoder. Each print call first looks up the printer, which stores the DocPrintJob that the
 * later attribute checks query, then builds a page range, wraps the decoder in a PdfPageable and
 * submits it. User-facing messages come from a string table that the static initializer fills
 * once.
 */
package org.jpedal.examples.printing;

import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontSetup;
import org.jpedal.parser.ParserOptions;
import org.jpedal.utils.PdfPageable;

public class PdfPrinter
{

    /**
     * Created once by initDecoder in either constructor and shared by the open, print and close
     * methods.
     */
    PdfDecoder decoder;

    /**
     * Set only by the String constructor; openDocument tries this source before fileData.
     */
    String fileName;

    /**
     * Set only by the byte-array constructor, so at most one of fileName and fileData is non-null.
     */
    byte[] fileData;

    /**
     * Null until findPrintService finds a match; isAttributeSupported and both print methods
     * dereference it.
     */
    DocPrintJob printJob;

    /**
     * Read only inside openDocument, so setPassword has no effect once the document is open.
     */
    String password;

    /**
     * Reset at the start of every openDocument and set true only after loading and the encryption
     * checks pass.
     */
    boolean opened = false;

    /**
     * Constructor initializes decoder.
     * Open must be called next
     *@param fileNameSource as a String with path and filename e.g "C:/pdf/testFile.pdf"
     */
    public PdfPrinter( String fileNameSource )
    {
        this.fileName = fileNameSource;
        // Font setup runs before the decoder is built, once per constructed printer.
        initDecoder();
    }

    /**
     * Constructor initializes decoder.
     * Open must be called next
     * @param fileDataSource as a byte data array
     */
    public PdfPrinter( byte[] fileDataSource )
    {
        this.fileData = fileDataSource;
        initDecoder();
    }

    /**
     * if required, additionally set the password for this file.
     * Must be called before openDocument()
     * @param password
     */
    public void setPassword( String password )
    {
        this.password = password;
    }

    /**
     * called to set up the code to render an file
     *
     */
    private void initDecoder()
    {

        // set up font handling
        FontSetup.init();

        // new document
        decoder = new PdfDecoder();

    }

    /**
     * open a pdf file and load read so can be accessed by decoder.
     *
     * @return true once the file is open
     * @exception PdfException
     */
    public boolean openDocument()
            throws PdfException
    {

        // Cleared first so that a failed reopen reports false rather than the previous result.
        opened = false;

        try {
            // Each constructor sets only one source, so just one of these branches runs; the
            // password variant is used whenever setPassword gave a non-null value.
            if ( fileName != null ) {
                if ( password != null )
                    decoder.openPdfFile( fileName, password );
                else
                    decoder.openPdfFile( fileName );
            } else if ( fileData != null ) {
                if ( password != null )
                    decoder.openPdfArray( fileData, password );
                else
                    decoder.openPdfArray( fileData );
            }

            // encrypted file opened without a password
            if ( decoder.isEncrypted() && !decoder.isPasswordSupplied() ) {

                // file cannot be viewed
                if ( !decoder.isFileViewable() ) {
                    // A locked file gives one message when no password was supplied and a
                    // different one, ending with the password text, when a supplied password was
                    // not accepted.
                    if ( password == null )
                        throw new PdfException( strings[12] );
                    else
                        //trap then password used but incorrect
                        throw new PdfException( strings[13] + password );
                }
            }

            opened = true;
        } catch ( Exception e ) {
            // Every failure, including the PdfExceptions thrown just above, is rethrown as a new
            // PdfException carrying only the message, so the original type and stack trace are not
            // kept.
            throw new PdfException( e.getMessage() );
        }

        return opened;
    }

    /**
     * Send the PDF data to the printer
     */
    public void printToPrinter( String printerName )
            throws PrintException
    {
        // Must come before createPrintAttributes, because attribute support is checked against the
        // print job this call stores.
        findPrintService( printerName );

        //Create attributes for new doPrint job
        PrintRequestAttributeSet aset = createPrintAttributes( 1, decoder.getPageCount(), 1 );

        // The decoder is switched into printing mode before the PdfPageable is built on top of it.
        decoder.setPrinting( true );
        decoder.setPageMode( 2 );

        //Set up doc that translates PDF into Printable format.
        PdfPageable printable = new PdfPageable( decoder, printJob.getPrintService(), aset );
        printable.setPrintAsImage( false );

        //Send to printer
        SimpleDoc doc = new SimpleDoc( printable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null );
        try {
            // Warnings that the decoder gathered while printing are written to standard output
            // afterwards; they do not fail the job.
            printJob.print( doc, aset );

            //handle warnings
            if ( !decoder.getPrintWarnings().isEmpty() )
                System.out.println( strings[3] +
                        decoder.getPrintWarnings() );
        } catch ( PrintException ex ) {
            throw ex;
        }
    }

    /**
     * Print a single page from a PDF file using the requested printer
     */
    public void printPages( String printerName, int page )
            throws PrintException
    {

        // Same sequence as printToPrinter, but the range is page to page, so an out-of-range page
        // is clamped: on a 4-page file, page 0 prints page 1 and page 9 prints page 4.
        findPrintService( printerName );

        //Create attributes for new doPrint job
        PrintRequestAttributeSet aset = createPrintAttributes( page, page, 1 );

        decoder.setPrinting( true );
        decoder.setPageMode( 2 );

        //Set up doc that translates PDF into Printable format.
        PdfPageable printable = new PdfPageable( decoder, printJob.getPrintService(), aset );
        printable.setPrintAsImage( false );

        //Send to printer
        SimpleDoc doc = new SimpleDoc( printable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null );
        try {
            printJob.print( doc, aset );

            //handle warnings

            if ( !decoder.getPrintWarnings().isEmpty() )
                System.out.println( strings[15] +
                        decoder.getPrintWarnings() );
        } catch ( PrintException ex ) {
            throw ex;
        }
    }

    /**
     * Generate the attributes (settings) required during the doPrint process.
     */
    private PrintRequestAttributeSet createPrintAttributes( int firstPage, int lastPage, int copies )
    {
        PrintRequestAttributeSet aset =
                new HashPrintRequestAttributeSet();

        //Set the doPrint job name from the file name
        String[] parts = decoder.getFileName().split( "" );
        JobName jobName = new JobName( parts[parts.length - 1], null );
        try {
            // The job name is added only if the chosen service accepts that value.
            if ( isAttributeSupported( jobName, aset ) ){
                aset.add( jobName );
            }
        } catch ( RuntimeException ex ) {
            throw ex;
        }

        //number of copies and if they should collate
        if ( copies > 1 ) {

            // Copies and collation are added together and only when the service supports both; the
            // shown callers always pass 1, so for them this branch never runs.
            Copies copiesAttr = new Copies( copies );
            SheetCollate collate = SheetCollate.COLLATED;

            try {
                if ( isAttributeSupported( copiesAttr, aset ) ) {
                    if ( isAttributeSupported( collate, aset ) ) {
                        aset.add( copiesAttr );
                        aset.add( collate );
                    }
                }
            } catch ( RuntimeException ex ) {
                throw ex;
            }
        }

        //Pages to doPrint
        if ( firstPage < 1 ) {
            // Both ends are clamped into 1..pageCount, e.g. a request for 0..5 on a 3-page
            // document becomes 1..3.
            firstPage = 1;
        }

        if ( lastPage < 1 ) {
            lastPage = 1;
        }

        if ( firstPage > decoder.getPageCount() ) {
            firstPage = decoder.getPageCount();
        }

        if ( lastPage > decoder.getPageCount() ) {
            lastPage = decoder.getPageCount();
        }

        //switch
        if ( firstPage > lastPage ) {
            // Reversed bounds are swapped, e.g. 7..2 on a 10-page document becomes 2..7, because
            // PageRanges needs lower before upper.
            int tmp = firstPage;
            firstPage = lastPage;
            lastPage = tmp;
        }

        PageRanges pageRanges = new PageRanges( firstPage, lastPage );

        try {
            // If the service rejects the range, the set is returned without a PageRanges
            // attribute.
            if ( isAttributeSupported( pageRanges, aset ) ) {
                aset.add( pageRanges );
            }
        } catch ( RuntimeException ex ) {
            throw ex;
        }

        return aset;
    }

    /**
     * Checks to see if the attribute is supported
     *
     * @param attribute
     * @param aset
     * @return true if the print service supports the attribute value
     */
    private boolean isAttributeSupported( Attribute attribute,
            PrintRequestAttributeSet aset )
    {
        // Support is checked for the same PAGEABLE flavour that the print methods submit, with the
        // attributes already in aset as context.
        return
                printJob.getPrintService().isAttributeValueSupported(
                        attribute,
                        DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                        aset );
    }

    /**
     * Finds a printer service matching the supplied name
     *
     * @param name
     */
    private void findPrintService( String name ) throws PrintException
    {
        boolean found = false;
        // The services come from the platform lookup, so which printers match depends on the
        // machine.
        PrintService[] service = PrinterJob.lookupPrintServices();
        try {
            for ( int p = 0; p < service.length; p++ ) {

                // Matching is by substring and the first service in lookup order wins, e.g.
                // "Laser" selects "Office Laser 2" if it is listed before any other name
                // containing "Laser".
                if ( service[p].getName().contains( name ) ) {
                    printJob = service[p].createPrintJob();
                    found = true;
                    break;
                }
            }
        } catch ( RuntimeException ex ) {
            throw ex;
        }

        if ( !found ) {

            // On failure the exception text lists every available printer name, each wrapped in
            // quotes, so the caller can see the valid choices.
            StringBuilder prints = new StringBuilder();
            for ( PrintService aService : service )
                prints.append( '"' ).append( aService.getName() ).append( strings[0] );

            throw new PrintException( strings[2] +
                    name +
                    strings[1] +
                    prints );
        }
    }

    /** Closes the decoder and optionally exits */
    public void closeDecoder( boolean isSystemExit )
    {

        try {
            // The file is flushed and closed only if the decoder exists and is open, so calling
            // this twice does nothing more the second time.
            if ( decoder != null ) { //close file and tidy up
                if ( decoder.isOpen() ) {
                    decoder.flushObjects( true );
                    decoder.closePdfFile();
                }
            }
            // With true, System.exit ends the whole JVM; otherwise the method simply returns.
            if ( isSystemExit )
                System.exit( 0 );
        } catch ( RuntimeException ex ) {
            throw ex;
        }
    }

    /**
     * main (executable) method runs PDF from command line
     */
    public static void main( String[] args )
    {

        // Zero or one argument prints usage text followed by the arguments given, one per line.
        if ( args == null || args.length <= 1 )
        {
            System.out.println( strings[10] );
            StringBuilder prints = new StringBuilder();
            for ( String arg : args )
                prints.append( arg ).append( '\n' );
            System.out.println( strings[8] +
                    prints +
                    strings[9] );
        } else if ( args.length < 3 ) { //Print full file
            // Exactly two arguments: args[0] is the PDF path and args[1] the printer name, and the
            // whole document is printed.
            try {
                PdfPrinter examples = new PdfPrinter( args[0] );
                if ( examples.openDocument() ) {
                    examples.printToPrinter( args[1] );
                }

                //close decoder object
                examples.closeDecoder( ParserOptions.exitOnClose );
            } catch ( Exception e ) {
                throw new RuntimeException( strings[6] +
                        e.getMessage() +
                        strings[11] +
                        args[0] );
            }
        } else { //Print page range
            // Three or more arguments: args[2] is the single page to print, and any further
            // arguments are ignored.
            try {
                PdfPrinter examples = new PdfPrinter( args[0] );
                if ( examples.openDocument() ) {
                    // A non-numeric page throws NumberFormatException, which the catch below turns
                    // into a RuntimeException naming the page and the file.
                    int pageStart = Integer.parseInt( args[2] );
                    examples.printPages( args[1], pageStart );
                }
                //close decoder object
                examples.closeDecoder( ParserOptions.exitOnClose );
            } catch ( Exception e ) {
                throw new RuntimeException( strings[4] +
                        e.getMessage() +
                        strings[7] +
                        args[2] +
                        strings[5] +
                        args[0] );
            }
        }
    }
    /**
     * Message table indexed by the methods above; the static block below fills all 16 slots once,
     * when the class loads.
     */
    private static final String[] strings;

    static {
        // Each pass transforms the current input string, stores the result in the next slot and
        // loads the next input, until slot 15 is filled.
        int decryptquntity;
        String decrypttempquntity = "";
        String aString;
        char[] aChar;
        // Starts at -1 so that the first pass takes the default case and fills slot 0; that case
        // sets flip to 0, then each case k fills slot k+1 and moves flip to k+1.
        int flip = -1;
        String[] decoded = new String[16];
        decode:
        while (true) {
            aString = decrypttempquntity;
            aChar = aString.toCharArray();
            decryptquntity = aChar.length;
            // Each character is XORed with one of five fixed keys picked by its position mod 5, so
            // positions 0 and 5 share a key; applying the same keys again restores the input.
            for (int p = 0; p < decryptquntity; p++) {
                switch (p % 5) {
                    case 0:
                        aChar[p] ^= 59;
                        break;
                    case 1:
                        aChar[p] ^= (char) 32;
                        break;
                    case 2:
                        aChar[p] ^= (char) 105;
                        break;
                    case 3:
                        aChar[p] ^= (char) 28;
                        break;
                    default:
                        aChar[p] ^= 104;
                        break;
                }
            }
            aString = new String(aChar);
            // Interning makes each result the shared canonical instance of that text.
            aString = aString.intern();
            // each decoded string goes to the slot after the current key
            switch (flip) {
                case 0:
                    decoded[flip + 1] = aString;
                    flip = 1;
                    decrypttempquntity = "";
                    break;

                case 1:
                    decoded[flip + 1] = aString;
                    flip = 2;
                    decrypttempquntity = "";
                    break;

                case 2:
                    decoded[flip + 1] = aString;
                    flip = 3;
                    decrypttempquntity = "";
                    break;

                case 3:
                    decoded[flip + 1] = aString;
                    flip = 4;
                    decrypttempquntity = "";
                    break;

                case 4:
                    decoded[flip + 1] = aString;
                    flip = 5;
                    decrypttempquntity = "";
                    break;

                case 5:
                    decoded[flip + 1] = aString;
                    flip = 6;
                    decrypttempquntity = "";
                    break;

                case 6:
                    decoded[flip + 1] = aString;
                    flip = 7;
                    decrypttempquntity = "";
                    break;

                case 7:
                    decoded[flip + 1] = aString;
                    flip = 8;
                    decrypttempquntity = "";
                    break;

                case 8:
                    decoded[flip + 1] = aString;
                    flip = 9;
                    decrypttempquntity = "";
                    break;

                case 9:
                    decoded[flip + 1] = aString;
                    flip = 10;
                    decrypttempquntity = "";
                    break;

                case 10:
                    decoded[flip + 1] = aString;
                    flip = 11;
                    decrypttempquntity = "";
                    break;

                case 11:
                    decoded[flip + 1] = aString;
                    flip = 12;
                    decrypttempquntity = "";
                    break;

                case 12:
                    decoded[flip + 1] = aString;
                    flip = 13;
                    decrypttempquntity = "";
                    break;

                case 13:
                    decoded[flip + 1] = aString;
                    flip = 14;
                    decrypttempquntity = "";
                    break;

                case 14:
                    decoded[flip + 1] = aString;
                    // Case 14 fills slot 15, the last of the 16, and leaves the labelled loop
                    // instead of reading another input.
                    break decode;
                default:
                    decoded[flip + 1] = aString;
                    flip = 0;
                    decrypttempquntity = "";

            }

        }
        // The static final field is assigned exactly once, after all 16 slots are set.
        strings = decoded;

    }
}

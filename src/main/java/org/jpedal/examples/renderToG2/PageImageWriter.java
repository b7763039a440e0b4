/*
 * Renders the pages of a PDF to image files through the decoder n, one output file per page. A
 * constructor records a file name or byte array and creates the decoder. openFile then opens the
 * document, using the password when one is set, and close releases it afterwards. renderAllPages
 * loops over the pages and calls writePage, which builds a zero-padded output path, sizes an image
 * from the page dimensions, draws into it through drawPage and writes it with ImageIO. main and
 * convertFile drive this sequence from the command line or from code.
 */
package org.jpedal.examples.renderToG2;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.jpedal.n;

public class PageImageWriter {

    /**
     * Created in initDecoder by both constructors; every other method works through it.
     */
    n decoder;
    /**
     * Must be set through setPassword before openFile to have any effect.
     */
    String password;
    /**
     * Each constructor sets one of these; openFile tries fileName first.
     */
    String fileName;
    byte[] fileData;
    boolean isOpen;

    /**
     * -1 means no cap; any other value limits both the pages rendered and the width of the number
     * padding, and, being static, it applies to all instances.
     */
    public static int pageLimit = -1;

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Read once at class load from a system property named through decode; used for the output
     * directory and to find the base name.
     */
    final static String separator= System.getProperty(decode(""));

    //reverses the XOR encoding applied to the message texts
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void main(String[] args)
    {

        try
        {
            // Exactly two arguments render all pages at scale 1; three or more render only the
            // page given in the third, ignoring the rest; anything else prints usage text and
            // echoes the arguments one per line.
            if (args!=null && args.length>1) {

                if (args.length < 3) {
                    String sourceFile = args[0];
                    String outputDir = args[1];
                    try {
                        //open file
                        PageImageWriter imageWriter = new PageImageWriter(sourceFile);
                        if (imageWriter.openFile())
                            imageWriter.renderAllPages(outputDir, 1f);
                        imageWriter.close();
                    } catch (Exception e) {
                        throw new RuntimeException(strings[12] + e.getMessage() + strings[11] + sourceFile);
                    }
                } else {
                    String sourceFile = args[0];
                    String outputDir = args[1];
                    String strPageNumber = args[2];
                    try {
                        //open file
                        PageImageWriter imageWriter = new PageImageWriter(sourceFile);
                        if (imageWriter.openFile()) {
                            // A non-numeric page argument throws here and is rewrapped by the
                            // catch below with the page text and source file.
                            final int pageNumber = Integer.parseInt(strPageNumber);
                            imageWriter.writePage(outputDir, 1f, pageNumber);
                        }
                        imageWriter.close();
                    } catch (Exception e) {
                        throw new RuntimeException(strings[8] + e.getMessage() + strings[10] + strPageNumber + strings[6] + sourceFile);
                    }
                }
            }
            else {
                System.out.println(strings[5]);

                StringBuilder argument = new StringBuilder();

                for(String param : args)
                    argument.append(param).append('\n');

                System.out.println(strings[7] + argument + strings[9]);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public PageImageWriter(String fileName) {
        this.fileName = fileName;
        initDecoder();
    }

    public PageImageWriter(byte[] fileData) {
        this.fileData = fileData;
        initDecoder();
    }

    /**
     * Calls the static d() before creating the decoder.
     */
    private void initDecoder() {

        org.jpedal.fonts.a.d();
        decoder = new n();
    }

    public boolean openFile () throws org.jpedal.exception.a
    {
        // Reset first, so any failure leaves the writer marked as not open.
        isOpen = false;

        try {
            if (fileName != null) {
                if (password == null)
                    decoder.b(fileName);
                else
                    decoder.a(fileName, password);
            } else if (fileData != null) {
                if (password == null)
                    decoder.a(fileData);
                else
                    decoder.a(fileData, password);
            }

            // Depending on G, H and K, these checks may throw before the document is marked open.
            if (decoder.G()) {
                if (!decoder.H()) {

                    if (!decoder.K()) {

                        if (!decoder.K())
                            throw new org.jpedal.exception.a(strings[14]);

                        if (password == null)
                            throw new org.jpedal.exception.a(strings[15]);

                        if (password != null) {
                            throw new org.jpedal.exception.a(strings[13] + password);
                        }
                    }

                }
            }

            isOpen = true;

        } catch (Exception e) {
            // Any failure, including the ones thrown above, is rewrapped carrying only its
            // message.
            throw new org.jpedal.exception.a(e.getMessage());
        }

        return isOpen;
    }

    public void close() {
        try {
            // Calls a(true) and then n() only when f() returns true.
            if (decoder != null && decoder.f()) {
                decoder.a(true);
                decoder.n();
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private void renderAllPages(String outputDir, float scaling) {
        int pageCount = decoder.F();

        try {
            // E.g. with 120 pages and pageLimit 50, only pages 1 to 50 are written.
            if (pageLimit != -1 && pageCount > pageLimit)
                pageCount = pageLimit;
            for (int page = 1; page <= pageCount; page++)
                writePage(outputDir, scaling, page);
        } catch (RuntimeException r) {
            throw r;
        }
    }

    private void writePage(String outputDir, float scaling, int pageNumber) {
        // The separator is added so the file name is joined inside the directory.
        if (!outputDir.endsWith(separator))
            outputDir = outputDir + separator;

        File checkDir = new File(outputDir);
        try {
            if (!checkDir.exists())
                checkDir.mkdirs();
        } catch (Exception e) {
            throw e;
        }

        String outputFile = buildOutputPath(outputDir, pageNumber);

        try {
            // A null path ends the call without rendering.
            if (outputFile == null)
                return;
        } catch (Exception e) {
            throw e;
        }

        try {
            //ensure valid page number
            if (pageNumber < 1 || pageNumber > decoder.F())
                pageNumber = 1;

            // Page size is scaled and truncated, e.g. 612 at scaling 1.5 gives 918.
            int pageHeight = (int) (decoder.r().r(pageNumber) * scaling);
            int pageWidth = (int) (decoder.r().n(pageNumber) * scaling);

            //setup an image page and g2
            BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_ARGB);
            // When u returns a value that is not a multiple of 180 (e.g. 90, but not 180), width
            // and height are swapped.
            if (decoder.r().u(pageNumber) % 180 != 0)
                image = new BufferedImage(pageHeight, pageWidth, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g2 = image.createGraphics();


            drawPage(g2, scaling, pageNumber, false);

            //write the rendered page to file
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(outputFile)))) {
                ImageIO.write(image, strings[4], out);
                out.flush();
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so renderAllPages continues with the next page.
            e.printStackTrace();
        }

    }

    public String buildOutputPath(String outputDir, int pageNumber) {
        String strPageCount = String.valueOf(pageNumber);
        int pageCount = decoder.F();
        if (pageLimit != -1 && pageCount > pageLimit)
            pageCount = pageLimit;
        // Pads to the digit count of the capped page count, e.g. page 7 of 120 becomes 007, and 07
        // when pageLimit is 50.
        int max = String.valueOf(pageCount).length();
        max = max - strPageCount.length();
        for (int i = 0; i < max; i++) {
            strPageCount = '0' + strPageCount;
        }

        String file;
        String tempFile = strings[1];

        String name = decoder.W();

        int pos = name.lastIndexOf(separator);

        if (pos == -1)
            pos = name.lastIndexOf('/');
        // The last four characters of the name are cut off as its extension.
        if (pos != -1)
            file = name.substring(pos + 1, name.length() - 4);
        else if (name.toLowerCase().endsWith(strings[0]))
            file = name.substring(0, name.length() - 4);
        else
            file = tempFile;

        try {
            if (file.startsWith(""))
                return null;
        } catch (RuntimeException e) {
            throw e;
        }

        return outputDir + file + strings[2] + strPageCount + '.' + strings[3];
    }

    public void drawPage(Graphics2D g2, float scaling, int pageNumber, boolean advancedMode) throws Exception {
        decoder.a(scaling, pageNumber, g2, advancedMode);
    }

    public static void convertFile(String inputFile, String outputDir, float scaling) throws Exception {
        // close runs only when no exception escapes from opening or rendering.
        PageImageWriter imageWriter = new PageImageWriter(inputFile);
        try {
            if (imageWriter.openFile())
                imageWriter.renderAllPages(outputDir, scaling);
        } catch (Exception e) {
            throw e;
        }
        imageWriter.close();
    }
}

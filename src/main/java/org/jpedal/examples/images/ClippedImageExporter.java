/*
 * Exports the images on each page of a document, first merging images whose origin falls inside
 * another image's bounds into one composite picture, then saving every resulting picture once per
 * requested output. Each output is a target height paired with a subdirectory. For each output the
 * picture may be scaled down to that height, and a side file records its page bounds, source path,
 * original and output heights and scale ratio. The flow runs main, validateArgs, export,
 * configureOutput, decodeFile and finishExport. processFile and writeTile read the static arrays
 * that configureOutput fills, so configureOutput must run before any page is processed.
 */
package org.jpedal.examples.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.jpedal.color.RenderingOptions;
import org.jpedal.examples.handlers.ImageSaver;
import org.jpedal.exception.DecoderException;
import org.jpedal.io.ImageConverter;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

/**
 * Export state (output count, heights, directories) is held in static fields, so every instance
 * shares it and the last configureOutput call wins.
 */
public class ClippedImageExporter extends BaseImageExporter {

    private static final String EMPTY = "";
    /**
     * Number of height/directory pairs; validateArgs sets it from the argument count and
     * configureOutput sets it again from the clipping array, and writeTile loops this many times
     * per picture.
     */
    private static int imageCount;
    /**
     * Target pixel height per output; a value of zero or below makes writeTile skip scaling for
     * that output.
     */
    private static float[] targetHeights;
    /**
     * Directory per output, formed as the base output directory plus the pair's second item.
     */
    private static String[] outputDirs;
    /**
     * Fill colour used when a picture is flattened onto an opaque RGB image before saving.
     */
    private static final Color BACKGROUND = Color.WHITE;
    /**
     * Filled once by the static initializer; messages, name prefixes, file suffixes and the format
     * check are all looked up here by index.
     */
    private static final String[] stringTable;

    /**
     * Both constructors call initExporter after the base constructor so the export type is set
     * before any decoding.
     */
    public ClippedImageExporter(String filePath) {
        super(filePath);
        initExporter();
    }

    public ClippedImageExporter(byte[] data) {
        super(data);
        initExporter();
    }

    /**
     * Resolves the page-local index to an image name, then loads that image by name.
     */
    public BufferedImage getImageAt(int page, int index) throws DecoderException {
        return loadImage(page, getImageName(page, index));
    }

    /**
     * selectPage runs first so the image data and object store refer to the requested page; the
     * store key is a table prefix followed by the image name.
     */
    public BufferedImage loadImage(int page, String imageName) throws DecoderException {
        selectPage(page);
        return imageManager.getObjectStore().loadStoredImage(stringTable[35] + imageName);
    }

    /**
     * Order matters: configureOutput must fill the static output arrays before decodeFile starts
     * writing pictures.
     */
    public static void export(String objectSource, String outputDirectory, String format, String[] imageClippings) throws DecoderException {
        ClippedImageExporter cie = new ClippedImageExporter(objectSource);
        cie.configureOutput(outputDirectory, format, imageClippings);
        cie.decodeFile(objectSource);
        cie.finishExport();
    }

    /**
     * imageClippings holds pairs, with a height at each even index and a subdirectory at the
     * following odd index; for example {"100","small","0","full"} gives two outputs, one scaled to
     * 100 pixels and one unscaled. With an odd length the last item is dropped by the integer
     * division.
     */
    private void configureOutput(final String outputDirectory, final String format, final String[] imageClippings) throws DecoderException {

        String outputDir = outputDirectory;
        // A trailing separator is added so the subdirectory name can be appended directly.
        if (!outputDir.endsWith(fileSeparator))
            outputDir = outputDir + fileSeparator;

        outputFormat = format;

        imageCount = imageClippings.length / 2;
        targetHeights = new float[imageCount];
        outputDirs = new String[imageCount];
        for (int i = 0; i < imageCount; i++) {
            try {
                // A height that does not parse becomes a DecoderException that carries the
                // parser's error and the offending text.
                targetHeights[i] = Float.parseFloat(imageClippings[i * 2]);
            } catch (Exception e1) {
                throw new DecoderException(stringTable[52] + e1 + stringTable[50] + imageClippings[0 + i * 2]);
            }
            try {
                outputDirs[i] = outputDir + imageClippings[1 + i * 2];
                if (!outputDirs[i].endsWith(EMPTY) && !outputDirs[i].endsWith(EMPTY)) outputDirs[i] += fileSeparator;
                // The directory is created ahead of time, with any missing parents, so saving
                // later has somewhere to write.
                File dir = new File(outputDirs[i]);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e2) {
                throw new DecoderException(stringTable[53] + e2 + stringTable[51] + imageClippings[1 + i * 2]);
            }
        }

    }

    @Override
    void processFile(String file) throws DecoderException {
        // When the exporter is not ready no page is read, but the file is still closed below.
        if (isReady()) {
            int pageCount = countPages();
            try {
                int count;
                // Pages are numbered from 1 through pageCount inclusive.
                for (int i = 1; i < pageCount + 1; i++) {
                    DebugLog.log(Messages.getMessage(stringTable[2]) + ' ' + i);
                    count = getImageCount(i);
                    if (count <= 0) DebugLog.log(stringTable[10] + i);
                    else DebugLog.log(stringTable[11] + i + stringTable[9] + count + stringTable[5]);
                    DebugLog.log(stringTable[8]);
                    // x1, y1, w1 and h1 are bounds that grow as images merge, while x2, y2 and h2
                    // keep each image's original position and height for drawing it into a
                    // composite.
                    float[] x1 = new float[count], y1 = new float[count], w1 = new float[count], h1 = new float[count],
                            x2 = new float[count], y2 = new float[count], h2 = new float[count];
                    String[] name = new String[count];
                    BufferedImage[] imgs = new BufferedImage[count];
                    boolean[] isMerged = new boolean[count];

                    try {
                        for (int j = 0; j < count; j++) {
                            name[j] = getImageName(i, j);
                            x1[j] = imageData.getImageX(j);
                            x2[j] = imageData.getImageX(j);
                            y1[j] = imageData.getImageY(j);
                            y2[j] = imageData.getImageY(j);
                            w1[j] = imageData.getImageWidth(j);
                            h1[j] = imageData.getImageHeight(j);
                            h2[j] = imageData.getImageHeight(j);
                            // loadImage reselects the page on every call before fetching the
                            // stored picture.
                            imgs[j] = loadImage(i, name[j]);
                        }
                    }catch (Exception e) {
                        throw e;
                    }
                    // done is a "something merged" flag; starting it true forces the first scan.
                    boolean done = true;
                    boolean[] noProc = new boolean[count];
                    // links[k] lists the indices to draw into k's composite, including k itself
                    // once k absorbs anything.
                    ArrayList[] links = new ArrayList[count];
                    // merge images whose origin lies inside another image until nothing changes
                    while (done) {
                        done = false;
                        for (int j = 0; j < count; j++) {
                            try {
                                for (int k = 0; k < count; k++) {
                                    // Merges j into k when j's origin lies within k's box, edges
                                    // inclusive, and neither has been absorbed yet. For example, k
                                    // at (0,0) sized 100x50 and j at (80,40) sized 40x30 give the
                                    // merged box (0,0) sized 120x70.
                                    if (j != k && !noProc[j] && !noProc[k] && imgs[j] != null && imgs[k] != null &&
                                            x1[j] >= x1[k] && x1[j] <= x1[k] + w1[k] &&
                                            y1[j] >= y1[k] && y1[j] <= y1[k] + h1[k]) {
                                        // k's origin can serve as the minimum because the test
                                        // already guarantees that j's origin is not below or left
                                        // of it.
                                        float minx = x1[k], miny = y1[k], maxx = x1[j] + w1[j], maxy = y1[j] + h1[j];
                                        // The far edges are extended to k's own edges when those
                                        // reach further than j's.
                                        if (maxx < x1[k] + w1[k]) maxx = x1[k] + w1[k];
                                        if (maxy < y1[k] + h1[k]) maxy = y1[k] + h1[k];
                                        float width = maxx - minx, height = maxy - miny;
                                        x1[k] = minx;
                                        y1[k] = miny;
                                        w1[k] = width;
                                        h1[k] = height;
                                        isMerged[k] = true;
                                        if (links[k] == null) {
                                            links[k] = new ArrayList<Integer>(count);
                                            links[k].add(k);
                                        }
                                        links[k].add(j);
                                        // An absorbed image is never tested again, as either the
                                        // inner or the outer image.
                                        noProc[j] = true;
                                        // A group that j already owned moves into k's list; this
                                        // can repeat indices, which the sort and the last check
                                        // below skip.
                                        if (links[j] != null) {
                                            links[k].addAll(Arrays.asList(links[j].toArray()));
                                            isMerged[j] = false;
                                            links[j] = null;
                                        }
                                        done = true;
                                        // Setting both counters to count ends both loops after a
                                        // single merge, and done set to true restarts the scan
                                        // from the beginning with the updated bounds.
                                        k = j = count;
                                    }
                                }
                            } catch (Exception e) {
                                throw e;
                            }
                        }
                    }
                    // Composites are built only for group roots, which are the slots whose links
                    // list is still present.
                    for (int j = 0; j < count; j++) {
                        if (links[j] != null) {
                            float minx = x1[j], miny = y1[j], width = w1[j], height = h1[j];
                            // The composite size is the merged box truncated to whole pixels.
                            BufferedImage mergedImage = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
                            Graphics2D g = mergedImage.createGraphics();
                            g.setRenderingHints(RenderingOptions.HINTS);
                            // Sorting puts duplicate indices next to each other so that last can
                            // skip them.
                            Collections.sort(links[j]);
                            int last = -1;
                            Object[] o = links[j].toArray();
                            for (Object oo : o) {
                                int m = (Integer) oo;
                                if (last != m) {
                                    // ox is the offset from the composite's left edge. oy flips
                                    // page coordinates, where y grows upward, into image rows:
                                    // with miny 0 and height 70, a part at y 40 with height 30
                                    // lands at row 0, and a part at y 0 with height 50 lands at
                                    // row 20.
                                    int ox = (int) (x2[m] - minx);
                                    int oy = mergedImage.getHeight() + (int) (-y2[m] + miny - h2[m]);
                                    // The part is drawn at its original width from imageData and
                                    // its original height h2, not the grown bounds.
                                    g.drawImage(imgs[m], ox, oy, (int) imageData.getImageWidth(m), (int) h2[m], null);
                                    last = m;
                                    // Clearing the slot keeps absorbed parts out of the write
                                    // loop; the root's own slot is refilled with the composite
                                    // just after.
                                    imgs[m] = null;
                                }
                            }
                            imgs[j] = mergedImage;
                        }
                    }
                    // Every remaining picture is written with a bounds string built from table
                    // fragments: left x, top y+h, right x+w and bottom y. The slot index serves as
                    // the merge number in file names.
                    for (int j = 0; j < count; j++) {
                        try {
                            if (imgs[j] != null)
                                writeTile(file, i, stringTable[3] + x1[j] + stringTable[0] + stringTable[12]
                                        + (y1[j] + h1[j]) + stringTable[7] + stringTable[14] + (x1[j] + w1[j])
                                        + stringTable[6] + stringTable[4]
                                        + y1[j] + stringTable[1], name[j], imgs[j], j);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    // Stored images for the page are released before the next page is read.
                    imageManager.flushPage(true);
                }
            } catch (Exception e) {
                imageManager.closeFile();
                DebugLog.log(stringTable[13] + e.getMessage());
                e.printStackTrace();
            }
        }
        imageManager.closeFile();
    }

    /**
     * Writes one picture file and one side file for each configured output. A failure in one
     * output is caught and logged so the remaining outputs are still attempted.
     */
    private void writeTile(String currentFile, int pageNo, String dims, String name, BufferedImage sourceImg, int mergeNo) {
        for (int i = 0; i < imageCount; i++) {
            try {
                BufferedImage img = sourceImg;
                if (img != null) {
                    // Finds the last backslash, else the last slash, else uses 0. The substring
                    // keeps that separator character and drops the last four characters, so
                    // "/docs/a.pdf" yields "/a", giving names such as dir + "/a_3_0".
                    int pos = currentFile.lastIndexOf('\\');
                    if (pos == -1) pos = currentFile.lastIndexOf('/');
                    if (pos == -1) pos = 0;
                    String imgFileName = currentFile.substring(pos, currentFile.length() - 4);
                    String newName = outputDirs[i] + imgFileName + '_' + pageNo + '_' + mergeNo;
                    float scaleRatio = 1.0f;
                    // pos is reused to hold the picture's height before scaling, which the side
                    // file records later.
                    pos = img.getHeight();
                    // Scaling only shrinks. For a 400-pixel-high picture and a target of 100 the
                    // ratio is 0.25 and the picture becomes 100 high, with the width kept in
                    // proportion by the -1 argument. A target above 400 clamps the ratio to 1 and
                    // leaves the picture unchanged.
                    if (targetHeights[i] > 0) {
                        scaleRatio = targetHeights[i] / pos;
                        if (scaleRatio > 1.0f) {
                            scaleRatio = 1.0f;
                        } else {

                            // getScaledInstance returns a plain Image, so it is drawn into a new
                            // ARGB buffer to get a BufferedImage again.
                            Image image = img.getScaledInstance(-1, (int) targetHeights[i], Image.SCALE_SMOOTH);
                            BufferedImage biOut = new BufferedImage(image.getWidth(null), image.getHeight(null),
                                    BufferedImage.TYPE_INT_ARGB);
                            Graphics2D gg = biOut.createGraphics();
                            gg.drawImage(image, 0, 0, null);
                            img = biOut;
                        }
                    }
                    // For formats whose name starts with this table entry, transparency is
                    // flattened by drawing the picture over a solid background in an opaque RGB
                    // image.
                    if (outputFormat.startsWith(stringTable[34])) {
                        int w = img.getWidth();
                        int h = img.getHeight();
                        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g2 = (Graphics2D) b.getGraphics();
                        g2.setPaint(BACKGROUND);
                        g2.fillRect(0, 0, w, h);
                        g2.drawImage(img, 0, 0, null);
                        img = b;
                    }
                    // Pictures with a custom type are converted to a standard type before they are
                    // handed to the saver.
                    if (img.getType() == BufferedImage.TYPE_CUSTOM) img = ImageConverter.convert(img);
                    try {
                        // A save failure is logged only when debug logging is on, and the side
                        // file is still written.
                        ImageSaver.save(img, outputFormat, newName + '.' + outputFormat);
                    } catch (IOException e) {
                        if (DebugLog.isEnabled()) DebugLog.log(stringTable[23] + e);
                    }
                    // The side file takes the picture's name plus a suffix from the table, is
                    // written in the table's encoding, and wraps each value in fixed table
                    // fragments.
                    OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(newName + stringTable[18]), stringTable[26]);
                    out.write(stringTable[32]);
                    out.write(stringTable[27]);
                    out.write(stringTable[16]);
                    out.write(stringTable[17]);
                    out.write(stringTable[15]);
                    out.write(dims);
                    out.write(stringTable[22] + currentFile + stringTable[33]);
                    // pos here is the height before scaling, while the next line writes the height
                    // after scaling.
                    out.write(stringTable[19] + pos + stringTable[20]);
                    out.write(stringTable[31] + img.getHeight() + stringTable[25]);
                    out.write(stringTable[24] + scaleRatio + stringTable[28]);
                    out.write(stringTable[29]);
                    out.close();
                }
            } catch (Exception e) {
                DebugLog.log(stringTable[21] + e + stringTable[30]);
            }
        }
    }

    /**
     * Any DecoderException from the export is rethrown unchecked, so a failed run ends with an
     * uncaught exception.
     */
    public static void main(String[] args) {
        String[] sizesStrings = validateArgs(args);
        try {

            export(args[0], args[1], args[2], sizesStrings);

        } catch (DecoderException e) {

            throw new RuntimeException(e);

        }

    }

    /**
     * The expected arguments are source, output directory and format, followed by height/directory
     * pairs, so the count must be odd and at least 5. Seven arguments, for example, give two
     * pairs.
     */
    private static String[] validateArgs(String[] args)
            throws RuntimeException {
        String[] sizesStrings;
        if (args.length < 5 || args.length % 2 != 1) /*
                                 * at least 5 arguments, in an odd count, are needed; otherwise show usage
                                 */
        {
            // An even count of 4 or more gives remainder 1 and throws at once. Counts of 1 and 3
            // give 0, and 2 gives -1 because Java's remainder keeps the sign, so these fall
            // through to the usage text.
            if ((args.length - 3) % 2 == 1) throw new RuntimeException(stringTable[45]);
            System.out.println(stringTable[39]);
            System.out.println(stringTable[43]);
            System.out.println(stringTable[46]);

            throw new RuntimeException(stringTable[44]);
        }
        DebugLog.log(stringTable[36]);
        DebugLog.log(stringTable[37] + args[0]);
        DebugLog.log(stringTable[47] + args[1]);
        DebugLog.log(stringTable[42] + args[2]);
        DebugLog.log(stringTable[49] + args[3] + stringTable[40] + args[4] + '<');

        // Sets the output count early; configureOutput recomputes the same value from the returned
        // array.
        imageCount = (args.length - 3) / 2;
        sizesStrings = new String[args.length - 3];
        for (int i = 0; i < sizesStrings.length; i++) {
            DebugLog.log(args[i + 3]);
            // Items at even offsets are heights and must match a pattern from the table, while
            // directory items at odd offsets are copied without a check.
            if ((i % 2 == 0) && (!(args[i + 3].matches(stringTable[38])))) {
                throw new RuntimeException(stringTable[48] + args[i + 3]);
            }

            sizesStrings[i] = args[i + 3];
        }

        File file = new File(EMPTY);
        if (!file.exists()) throw new RuntimeException(stringTable[41]);

        return sizesStrings;
    }

    /**
     * The export type is assigned before the base initialisation runs so the base sees the
     * clipped-image type.
     */
    @Override
	void initExporter() {
        imageType = ExportType.CLIPPED_IMAGES;
        super.initExporter();
    }

    /**
     * selectPage runs before the count is read so imageData describes the requested page.
     */
    public int getImageCount(int page) throws DecoderException {
        selectPage(page);
        return imageData.getImageCount();
    }

    /**
     * selectPage runs first, so the index is looked up among the images of that page.
     */
    public String getImageName(int page, int index) throws DecoderException {
        selectPage(page);
        return imageData.getImageName(index);
    }

    // decodes the string table
    static {
        // The array holds 54 entries: the first pass stores one through the default case, and
        // cases 0 to 52 store 53 more.
        String[] decrypted = new String[54];
        int index = 0;
        String chunk = EMPTY;
        int key = -1;
        // The label lets each case restart the outer loop for the next entry or leave it once the
        // table is complete.
        L:
        while (true) {
            String cipher = chunk;
            char[] chars = cipher.toCharArray();
            int i = 0, len = chars.length;
            boolean next = (len != 1);
            // The inner loop alternates between a step that transforms one character, when next is
            // false, and a step that checks whether the end has been reached.
            while (true) {
                if (!next) {
                    int pos = i;
                    while (true) {
                        int keyChar;
                        // Each character is XORed with a value chosen by its position modulo 5, so
                        // the five values repeat along the text.
                        switch (i % 5) {
                            case 0:
                                keyChar = 92;
                                break;
                            case 1:
                                keyChar = 1;
                                break;
                            case 2:
                                keyChar = 20;
                                break;
                            case 3:
                                keyChar = 104;
                                break;
                            default:
                                keyChar = 13;
                                break;
                        }
                        chars[pos] = (char) (chars[pos] ^ keyChar);
                        i++;
                        // len is non-zero whenever this point is reached, so the loop exits after
                        // one character and the outer step advances to the next.
                        if (len != 0) break;
                        pos = len;
                    }
                    next = true;
                    continue;
                }
                // Once every character is processed the text is interned and stored at the next
                // index.
                if (len <= i) {
                    cipher = new String(chars).intern();
                    // key counts the stored entries: it starts at -1, so the default case handles
                    // the first entry and sets key to 0, each case from 0 to 51 advances it, and
                    // case 52 stores the last entry and publishes the array.
                    switch (key) {
                        case 0: decrypted[index++] = cipher; key = 1; chunk = EMPTY;
                            continue L;
                        case 1: decrypted[index++] = cipher; key = 2; chunk = EMPTY;
                            continue L;
                        case 2: decrypted[index++] = cipher; key = 3; chunk = EMPTY;
                            continue L;
                        case 3: decrypted[index++] = cipher; key = 4; chunk = EMPTY;
                            continue L;
                        case 4: decrypted[index++] = cipher; key = 5; chunk = EMPTY;
                            continue L;
                        case 5: decrypted[index++] = cipher; key = 6; chunk = EMPTY;
                            continue L;
                        case 6: decrypted[index++] = cipher; key = 7; chunk = EMPTY;
                            continue L;
                        case 7: decrypted[index++] = cipher; key = 8; chunk = EMPTY;
                            continue L;
                        case 8: decrypted[index++] = cipher; key = 9; chunk = EMPTY;
                            continue L;
                        case 9: decrypted[index++] = cipher; key = 10; chunk = EMPTY;
                            continue L;
                        case 10: decrypted[index++] = cipher; key = 11; chunk = EMPTY;
                            continue L;
                        case 11: decrypted[index++] = cipher; key = 12; chunk = EMPTY;
                            continue L;
                        case 12: decrypted[index++] = cipher; key = 13; chunk = EMPTY;
                            continue L;
                        case 13: decrypted[index++] = cipher; key = 14; chunk = EMPTY;
                            continue L;
                        case 14: decrypted[index++] = cipher; key = 15; chunk = EMPTY;
                            continue L;
                        case 15: decrypted[index++] = cipher; key = 16; chunk = EMPTY;
                            continue L;
                        case 16: decrypted[index++] = cipher; key = 17; chunk = EMPTY;
                            continue L;
                        case 17: decrypted[index++] = cipher; key = 18; chunk = EMPTY;
                            continue L;
                        case 18: decrypted[index++] = cipher; key = 19; chunk = EMPTY;
                            continue L;
                        case 19: decrypted[index++] = cipher; key = 20; chunk = EMPTY;
                            continue L;
                        case 20: decrypted[index++] = cipher; key = 21; chunk = EMPTY;
                            continue L;
                        case 21: decrypted[index++] = cipher; key = 22; chunk = EMPTY;
                            continue L;
                        case 22: decrypted[index++] = cipher; key = 23; chunk = EMPTY;
                            continue L;
                        case 23: decrypted[index++] = cipher; key = 24; chunk = EMPTY;
                            continue L;
                        case 24: decrypted[index++] = cipher; key = 25; chunk = EMPTY;
                            continue L;
                        case 25: decrypted[index++] = cipher; key = 26; chunk = EMPTY;
                            continue L;
                        case 26: decrypted[index++] = cipher; key = 27; chunk = EMPTY;
                            continue L;
                        case 27: decrypted[index++] = cipher; key = 28; chunk = EMPTY;
                            continue L;
                        case 28: decrypted[index++] = cipher; key = 29; chunk = EMPTY;
                            continue L;
                        case 29: decrypted[index++] = cipher; key = 30; chunk = EMPTY;
                            continue L;
                        case 30: decrypted[index++] = cipher; key = 31; chunk = EMPTY;
                            continue L;
                        case 31: decrypted[index++] = cipher; key = 32; chunk = EMPTY;
                            continue L;
                        case 32: decrypted[index++] = cipher; key = 33; chunk = EMPTY;
                            continue L;
                        case 33: decrypted[index++] = cipher; key = 34; chunk = EMPTY;
                            continue L;
                        case 34: decrypted[index++] = cipher; key = 35; chunk = EMPTY;
                            continue L;
                        case 35: decrypted[index++] = cipher; key = 36; chunk = EMPTY;
                            continue L;
                        case 36: decrypted[index++] = cipher; key = 37; chunk = EMPTY;
                            continue L;
                        case 37: decrypted[index++] = cipher; key = 38; chunk = EMPTY;
                            continue L;
                        case 38: decrypted[index++] = cipher; key = 39; chunk = EMPTY;
                            continue L;
                        case 39: decrypted[index++] = cipher; key = 40; chunk = EMPTY;
                            continue L;
                        case 40: decrypted[index++] = cipher; key = 41; chunk = EMPTY;
                            continue L;
                        case 41: decrypted[index++] = cipher; key = 42; chunk = EMPTY;
                            continue L;
                        case 42: decrypted[index++] = cipher; key = 43; chunk = EMPTY;
                            continue L;
                        case 43: decrypted[index++] = cipher; key = 44; chunk = EMPTY;
                            continue L;
                        case 44: decrypted[index++] = cipher; key = 45; chunk = EMPTY;
                            continue L;
                        case 45: decrypted[index++] = cipher; key = 46; chunk = EMPTY;
                            continue L;
                        case 46: decrypted[index++] = cipher; key = 47; chunk = EMPTY;
                            continue L;
                        case 47: decrypted[index++] = cipher; key = 48; chunk = EMPTY;
                            continue L;
                        case 48: decrypted[index++] = cipher; key = 49; chunk = EMPTY;
                            continue L;
                        case 49: decrypted[index++] = cipher; key = 50; chunk = EMPTY;
                            continue L;
                        case 50: decrypted[index++] = cipher; key = 51; chunk = EMPTY;
                            continue L;
                        case 51: decrypted[index++] = cipher; key = 52; chunk = EMPTY;
                            continue L;
                        case 52: decrypted[index++] = cipher; stringTable = decrypted;
                            break L;
                        default: decrypted[index++] = cipher; key = 0; chunk = EMPTY;
                            continue L;
                    }
                }
                next = false;
            }
        }
    }
}

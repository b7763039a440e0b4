package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

/**
 * <b>PngCompressor</b> fully re-encodes PNG files in order to achieve a small a filesize as possible.
 * Each command line argument is the path of a file to compress.
 * <p>
 * Alternatively, a single file can be compressed programmatically via calls to
 * <blockquote><pre>
 *     PngCompressor.compress([inputPngFile], [outputPngFile]);
 * </pre></blockquote>
 * These should be called within a try block to catch IOExceptions.
 */
public class PngCompressor {

    private static boolean verbose;

    private static final String[] strings;
    private static final String decodedValue;

    static {
        // every literal is stored XOR-encoded with a repeating five-value key
        decodedValue = decode("");

        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        for (int n = 0; n < encoded.length; n++) {
            encoded[n] = decode(encoded[n]);
        }
        strings = encoded;
    }

    /**
     * Reverses the XOR encoding applied to the stored literals
     *
     * @param value the encoded literal
     * @return the decoded, interned literal
     */
    private static String decode(final String value) {
        final char[] charArray = value.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 59;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ mask);
        }
        return new String(charArray).intern();
    }

    /**
     * Copies a file to another location
     *
     * @param source the file to copy
     * @param dest   the file to copy to
     * @throws IOException if there are errors opening or closing the files
     */
    private static void copyFile(final File source, final File dest) throws IOException {
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (final IOException e) {
                throw e;
            }
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
            } catch (final IOException ex) {
                throw ex;
            }
            try {
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (final IOException ex) {
                throw ex;
            }
        }
    }

    /**
     * Internal convenience method for encoding a {@link BufferedImage} to a byte array of PNG image data.
     *
     * @param img          the image to encode
     * @param uncompressed the filesize of the image pre compression and encoding
     * @return the PNG image data in byte encoded form
     * @throws IOException if there are errors encoding the image or closing the ByteArrayOutputStream
     */
    private static byte[] encodePng(final BufferedImage img, final int uncompressed) throws IOException {
        // start the buffer at half of the original size
        final ByteArrayOutputStream out = new ByteArrayOutputStream(uncompressed / 2);
        final PngEncoder encoder = new PngEncoder();
        encoder.setCompressed(true);
        encoder.write(img, out);
        out.flush();
        out.close();
        return out.toByteArray();
    }

    /**
     * Prints a pretty summary of the comparisons between the original filesize and the generated file size, presenting the results of the comparison
     *
     * @param filesizeOriginal  the original filesize
     * @param filesizeGenerated the generated filesize
     */
    private static void printSizeChange(final int filesizeOriginal, final int filesizeGenerated) {
        final boolean unchanged = filesizeOriginal == filesizeGenerated;
        final String description;
        if (unchanged) {
            description = strings[20];
        } else {
            final float ratio = (1f - ((float) filesizeGenerated / filesizeOriginal)) * 100f;
            description = filesizeOriginal > filesizeGenerated ? (strings[16] + String.format(strings[15], ratio) + strings[14])
                    : (strings[22] + String.format(strings[18], -ratio) + strings[21]);
        }
        System.out.println(strings[17] + filesizeOriginal);
        System.out.println(strings[19] + filesizeGenerated + description);
    }

    /**
     * Compresses the input PNG on the file system, and writes a compressed PNG to the provided output file
     *
     * @param input  the PNG file to compress
     * @param output the compressed PNG file to write to
     * @throws IOException if there are errors reading in or writing out data, or the file(s) are not PNGs
     */
    public static void compress(final File input, final File output) throws IOException {
        final BufferedImage img;

        try {
            img = ImageIO.read(input);
        } catch (final IOException ex) {
            System.out.println(strings[26] + input.getAbsolutePath());
            throw new IOException(ex);
        }
        if (img == null) {
            throw new IOException(strings[28] + input.getAbsolutePath());
        }

        final int filesize = (int) input.length();

        final byte[] imageBytes = encodePng(img, filesize);
        if (verbose) {
            System.out.println(strings[24] + input.getAbsolutePath());
            System.out.println(strings[25] + output.getAbsolutePath());
            printSizeChange(filesize, imageBytes.length);
        }

        // If a reduction is made, write the image data to the output file; otherwise
        // resort to simply copying the file; provided they aren't the same file in the first place
        if (imageBytes.length < filesize) {
            if (verbose) {
                System.out.println(strings[27]);
            }
            final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(output));
            bos.write(imageBytes);
            bos.flush();
            bos.close();
        } else {
            if (!input.equals(output)) {
                if (verbose) {
                    System.out.println(strings[29]);
                }
                copyFile(input, output);
            } else {
                if (verbose) {
                    System.out.println(strings[30]);
                }
            }
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Compresses the input PNG stream, and writes a compressed PNG to the provided output stream
     *
     * @param input  the PNG stream to compress
     * @param output the compressed PNG stream to write to
     * @throws IOException if there are errors reading in or writing out data, or the stream isn't a PNG
     */
    public static void compress(final InputStream input, final OutputStream output) throws IOException {
        final byte[] inputData = readStream(input);
        final ByteArrayInputStream bis = new ByteArrayInputStream(inputData);
        final BufferedImage img;
        try {
            img = ImageIO.read(bis);
        } catch (final IOException ex) {
            System.out.println(strings[13]);
            throw new IOException(ex);
        }
        if (img == null) {
            throw new IOException(strings[12]);
        }

        final byte[] imageBytes = encodePng(img, inputData.length);
        if (verbose) {
            printSizeChange(inputData.length, imageBytes.length);
        }

        // If a reduction is made, write the re-encoded data to the output stream; otherwise
        // write the original data unchanged
        if (imageBytes.length < inputData.length) {
            if (verbose) {
                System.out.println(strings[10]);
            }
            output.write(imageBytes);
        } else {
            if (verbose) {
                System.out.println(strings[11]);
            }
            output.write(inputData);
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Internal convenience method for reading an InputStream into to a byte array.
     *
     * @param input the stream to read from
     * @return the data read from the provided stream
     * @throws IOException if there are errors reading from the stream
     */
    private static byte[] readStream(final InputStream input) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int numRead;
        final byte[] data = new byte[16384];
        try {
            do {
                numRead = input.read(data, 0, data.length);
                if (numRead != -1) {
                    buffer.write(data, 0, numRead);
                } else {
                    break;
                }
            } while (true);
        } catch (final IOException ex) {
            throw ex;
        }

        buffer.flush();
        buffer.close();

        return buffer.toByteArray();
    }

    /**
     * Internal convenience method for processing a single file
     *
     * @param f        the file to process
     * @param replace  if the original should be replaced
     * @return if the file was compressed successfully
     */
    private static boolean processFile(final File f, final boolean replace) {
        final String path;
        boolean success = false;
        path = f.getAbsolutePath();

        if (f.exists()) {
            if (path.toLowerCase().endsWith(strings[9])) {
                final File outputFile = replace ? f : new File(path.substring(0, path.length() - 4) + strings[6] + path.substring(path.length() - 4));
                try {
                    PngCompressor.compress(f, outputFile);
                    success = true;
                } catch (final IOException ie) {
                    ie.printStackTrace();
                }
            } else {
                System.out.println(strings[8] + path + strings[5]);
            }
        } else {
            System.out.println(strings[7] + path + strings[4]);
        }
        return success;
    }

    /**
     * Command-line interface for reading and writing PNG image files.
     * <p>
     * Expects one or more file paths to compress
     *
     * @param args the paths of the files to compress
     */
    public static void main(final String[] args) {

        if (args.length == 0) {
            printUsage();
        } else {
            boolean errors = false;
            verbose = strings[2].equalsIgnoreCase(System.getProperty(strings[3]));
            final boolean replace = strings[0].equalsIgnoreCase(System.getProperty(strings[1]));
            for (final String fileName : args) {
                final File f = new File(fileName);
                if (!processFile(f, replace)) {
                    errors = true;
                }
            }
            if (errors) {
                System.exit(1);
            }
        }
    }

    /**
     * Prints a short guide to the console detailing the tool's usage
     */
    private static void printUsage() {
        System.out.println(strings[23]);
    }
}

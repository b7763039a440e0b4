/*
 * Checks that PdfImage turns pixel data, or an already compressed stream, into an image XObject
 * whose dictionary and decoded samples match the source. pattern fills an image so that every
 * scanline byte has a predictable value, and samples predicts the bytes a PDF reader should decode
 * from that image. written sends a PdfImage through a fresh PdfDocumentWriter and output stream
 * and returns its dictionary. The WrittenObjects handed back through a one-element array then
 * resolve references and decode the stream data.
 */
package com.ixleza.pdfdoc.midlevel;

import static com.ixleza.pdfdoc.midlevel.WrittenObjects.name;
import static com.ixleza.pdfdoc.midlevel.WrittenObjects.number;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.junit.jupiter.api.Test;

/** Image XObjects from AtalaImages and from compressed streams, written and read back. */
class PdfImageTest {
    /**
     * A width of 16 fills whole bytes at every tested depth: 1-bit rows take 2 bytes, 4-bit rows
     * take 8 and 24-bit rows take 48, so samples never has pad bits to handle.
     */
    static final int W = 16, H = 3;

    /** An image whose scanline bytes follow a known pattern. */
    static AtalaImage pattern(PixelFormat format) {
        AtalaImage image = new AtalaImage(W, H, format);
        PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < H; y++) {
            byte[] row = pixels.acquireScanline(y);
            // Byte i of row y holds y*16 + i*5, cut to 8 bits: row 2, byte 47 gives 32 + 235 =
            // 267, which is stored as 11. Every byte of the scanline is set, whatever its length.
            for (int i = 0; i < row.length; i++)
                row[i] = (byte) (y * 16 + i * 5);
        }
        pixels.release();
        return image;
    }

    /** The samples the pattern gives in PDF order: rows unpadded, RGB, 16-bit big-endian. */
    static byte[] samples(PixelFormat format, int bitsPerPixel) {
        // Bits per row are rounded up to whole bytes, with no row padding: 16 pixels at 1 bit give
        // (16 + 7) / 8 = 2, and 16 pixels at 24 bits give 384 / 8 = 48.
        int rowBytes = (W * bitsPerPixel + 7) / 8;
        byte[] out = new byte[rowBytes * H];
        for (int y = 0; y < H; y++)
            for (int i = 0; i < rowBytes; i++) {
                // from is the scanline byte that lands at PDF byte i. For BGR each 3-byte pixel is
                // reversed, so i = 0, 1, 2, 3 read 2, 1, 0, 5. For 16-bit grey, i ^ 1 swaps each
                // byte pair (0 with 1, 2 with 3), putting the high byte first. Other formats keep
                // their order.
                int from = format == PixelFormat.PIXEL_24BPP_BGR ? i / 3 * 3 + 2 - i % 3
                        : format == PixelFormat.PIXEL_16BPP_GRAYSCALE ? i ^ 1 : i;
                out[y * rowBytes + i] = (byte) (y * 16 + from * 5);
            }
        return out;
    }

    /** Writes an object through a document writer; the written objects come back by reference. */
    static WrittenObjects write(PdfWritable obj, PdfDocumentWriter writer, MemoryImageOutputStream out) throws IOException {
        // writeObjectEarly puts the object into the output at once. The byte snapshot and the
        // writer's cross-reference table let WrittenObjects find objects by their offsets.
        writer.writeObjectEarly(obj);
        return new WrittenObjects(out.toArray(), writer.getXrefTable());
    }

    /**
     * objects is an out parameter: slot 0 receives the written objects so the caller can decode
     * streams afterwards. Each call makes a new writer, so writing the same PdfImage twice gives
     * two independent outputs.
     */
    static PdfDictionary written(PdfImage image, WrittenObjects[] objects) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        objects[0] = write(image, writer, out);
        return (PdfDictionary) objects[0].at(writer.getReference(image).getOffset());
    }

    @Test
    void eachPixelFormatBecomesAnXObjectWithItsSamples() throws IOException {
        // The columns are the pixel format, the expected colour space name, BitsPerComponent, and
        // the filter that getBestCompression should pick for that format.
        Object[][] cases = {
            { PixelFormat.PIXEL_1BPP_INDEXED, "Indexed", 1, "CCITTFaxDecode" },
            { PixelFormat.PIXEL_4BPP_INDEXED, "Indexed", 4, "FlateDecode" },
            { PixelFormat.PIXEL_8BPP_INDEXED, "Indexed", 8, "FlateDecode" },
            { PixelFormat.PIXEL_8BPP_GRAYSCALE, "DeviceGray", 8, "DCTDecode" },
            { PixelFormat.PIXEL_16BPP_GRAYSCALE, "DeviceGray", 16, "FlateDecode" },
            { PixelFormat.PIXEL_24BPP_BGR, "DeviceRGB", 8, "FlateDecode" },
            { PixelFormat.PIXEL_32BPP_CMYK, "DeviceCMYK", 8, "FlateDecode" },
        };
        for (Object[] c : cases) {
            PixelFormat format = (PixelFormat) c[0];
            AtalaImage image = pattern(format);
            WrittenObjects[] objects = new WrittenObjects[1];
            PdfDictionary dict = written(new PdfImage(image, PdfImage.getBestCompression(image)), objects);
            assertEquals("XObject", name(dict.get("Type")));
            assertEquals("Image", name(dict.get("Subtype")));
            assertEquals(W, number(dict.get("Width")));
            assertEquals(H, number(dict.get("Height")));
            assertEquals(c[1], name(dict.get("ColorSpace")), format.name());
            // BitsPerComponent counts bits per colour channel, not per pixel: 24-bit BGR gives 8,
            // while 16-bit grey gives 16.
            assertEquals(c[2], number(dict.get("BitsPerComponent")));
            assertEquals(c[3], name(dict.get("Filter")));
            byte[] expected = samples(format, image.getColorDepth());
            if (format == PixelFormat.PIXEL_8BPP_GRAYSCALE) {
                // lossy: the JPEG data come back close to the pattern
                byte[] back = objects[0].decoded(dict, null);
                // Masking with 0xFF compares the bytes as values from 0 to 255, so the tolerance
                // of 12 is measured on that scale and not across the sign change at 128.
                for (int i = 0; i < expected.length; i++)
                    assertEquals(expected[i] & 0xFF, back[i] & 0xFF, 12);
            } else if (format == PixelFormat.PIXEL_1BPP_INDEXED) {
                // Group 4 (K -1) without BlackIs1: the samples come back inverted, and the palette
                // the image writes is swapped to match (black, white -> white, black)
                COSDictionary parms = new COSDictionary();
                // The decode parameters are passed to decoded explicitly. Columns and Rows must
                // match the 16 by 3 image for the rows to be split correctly.
                parms.setInt(COSName.K, -1);
                parms.setInt(COSName.COLUMNS, W);
                parms.setInt(COSName.ROWS, H);
                byte[] back = objects[0].decoded(dict, parms);
                for (int i = 0; i < expected.length; i++)
                    assertEquals((byte) ~expected[i], back[i]);
            } else {
                assertArrayEquals(expected, objects[0].decoded(dict, null), format.name());
            }
        }
    }

    @Test
    void bgraImageGetsItsAlphaAsAFlateSoftMask() throws IOException {
        // In 32-bit BGRA, pixel x of a row sits at bytes 4x to 4x + 3, in the order blue, green,
        // red, alpha.
        AtalaImage bgra = pattern(PixelFormat.PIXEL_32BPP_BGRA);
        WrittenObjects[] objects = new WrittenObjects[1];
        PdfDictionary dict = written(PdfImage.From32bppBgra(bgra, BitmapCompressionType.FLATE), objects);
        assertEquals("DeviceRGB", name(dict.get("ColorSpace")));
        byte[] rgb = objects[0].decoded(dict, null);
        PdfDictionary mask = objects[0].get(dict.get("SMask"));
        assertEquals("DeviceGray", name(mask.get("ColorSpace")));
        assertEquals("FlateDecode", name(mask.get("Filter")));
        byte[] alpha = objects[0].decoded(mask, null);
        assertEquals(W * H, alpha.length);
        for (int p = 0; p < W * H; p++) {
            int y = p / W, x = p % W;
            // Alpha comes from byte 4x + 3, red from 4x + 2 and blue from 4x. For y = 1, x = 2
            // these are 71, 66 and 56. Green is not checked.
            assertEquals((byte) (y * 16 + (4 * x + 3) * 5), alpha[p]);
            assertEquals((byte) (y * 16 + (4 * x + 2) * 5), rgb[3 * p]);
            assertEquals((byte) (y * 16 + 4 * x * 5), rgb[3 * p + 2]);
        }
    }

    @Test
    void compressedJpegStreamIsWrittenAsItIs() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Four junk bytes ahead of the JPEG make the image start at offset 4, so the constructor's
        // offset and length must select a slice of the stream.
        jpeg.write("junk".getBytes(ISO_8859_1));
        ImageIO.write(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        byte[] file = jpeg.toByteArray();
        WrittenObjects[] objects = new WrittenObjects[1];
        PdfDictionary dict = written(new PdfImage(new ByteArrayImageInputStream(file), 4, file.length - 4, W, H, 8,
                ColorspaceType.DEVICE_RGB, BitmapCompressionType.DCT), objects);
        assertEquals("DCTDecode", name(dict.get("Filter")));
        assertEquals("DeviceRGB", name(dict.get("ColorSpace")));
        // The stream data must equal the slice byte for byte, without recompression, and must
        // still decode as a 16-pixel-wide JPEG.
        assertArrayEquals(Arrays.copyOfRange(file, 4, file.length), objects[0].data(dict));
        assertEquals(W, ImageIO.read(new ByteArrayInputStream(objects[0].data(dict))).getWidth());
    }

    @Test
    void lzwAndRunLengthImagesAreWrittenWithTheirFilters() throws IOException {
        // accepted by the constructor, they used to fail when written
        for (BitmapCompressionType type : new BitmapCompressionType[] { BitmapCompressionType.LZW, BitmapCompressionType.RUN_LENGTH }) {
            WrittenObjects[] objects = new WrittenObjects[1];
            PdfDictionary dict = written(new PdfImage(pattern(PixelFormat.PIXEL_8BPP_GRAYSCALE), type), objects);
            assertEquals(type == BitmapCompressionType.LZW ? "LZWDecode" : "RunLengthDecode", name(dict.get("Filter")));
            assertArrayEquals(samples(PixelFormat.PIXEL_8BPP_GRAYSCALE, 8), objects[0].decoded(dict, null));
        }
    }

    @Test
    void defaultValuesAndNoIntentAreLeftOut() throws IOException {
        PdfImage image = new PdfImage(pattern(PixelFormat.PIXEL_8BPP_GRAYSCALE), BitmapCompressionType.FLATE);
        PdfDictionary dict = written(image, new WrittenObjects[1]);
        for (String key : new String[] { "Intent", "StructParent", "SMaskInData" })
            assertNull(dict.get(key), key);
        // Setting StructParent and writing again with a new writer shows that the key is written
        // once it has a value.
        image.setStructParent(2);
        assertEquals(2, number(written(image, new WrittenObjects[1]).get("StructParent")));
    }

    @Test
    void cmykImageTakesTheCompressionCalledBestForIt() {
        AtalaImage cmyk = pattern(PixelFormat.PIXEL_32BPP_CMYK);
        // DCT was called best for CMYK, and the constructor refused it
        assertEquals(BitmapCompressionType.FLATE, PdfImage.getBestCompression(cmyk));
    }

    @Test
    void colourSpacesWriteTheirPaletteTableAndProfileStream() throws IOException {
        Palette palette = new Palette(2);
        palette.setEntry(0, new Color(255, 0, 0));
        palette.setEntry(1, new Color(255, 255, 255));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        write(new IndexedColorSpace(null, palette), new PdfDocumentWriter(out), out);
        // highest index, then an RGB entry for each colour (no profile)
        assertTrue(new String(out.toArray(), ISO_8859_1).matches("(?s).*1 \\s*<FF0000FFFFFF>.*"));

        byte[] srgb = ColorProfile.fromSrgb().getProfileBytes();
        out = new MemoryImageOutputStream();
        write(new IccBasedColorSpace(null, ColorProfile.fromSrgb(), ColorspaceType.DEVICE_RGB, 3), new PdfDocumentWriter(out), out);
        // ISO-8859-1 maps each byte to one character, so this checks that the profile bytes sit
        // unfiltered and unchanged between stream and endstream.
        assertTrue(new String(out.toArray(), ISO_8859_1).contains("stream\n" + new String(srgb, ISO_8859_1) + "\nendstream"));
    }
}

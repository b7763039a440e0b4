/*
 * Tests AtalaImageCompressor, which turns AtalaImage pixels into PDF image resources and streams.
 * One test saves a whole generated document with two placed images and reads it back. Another runs
 * every codec the compressor offers for every pixel format on a known pattern and compares the
 * decoded samples. The rest cover a failing JBIG2 encode and a JPEG passed through unchanged.
 * pattern() fills an image, expected() derives the samples a PDF should hold for it, decoded()
 * undoes each codec, and assertSamples() compares with a tolerance for lossy DCT.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import static com.ixleza.pdfdoc.midlevel.WrittenObjects.name;
import static com.ixleza.pdfdoc.midlevel.WrittenObjects.number;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.TempFileStreamProvider;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfHexString;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

/**
 * The writer's header and trailer come from hidden tables, so the saved document is read back
 * object by object through its xref table.
 */
class AtalaImageCompressorTest {
    /**
     * Sets the same horizontal and vertical dots-per-inch and returns the image so it can wrap a
     * constructor call.
     */
    private static AtalaImage at(AtalaImage image, double dpi) {
        image.setResolution(new Dpi(dpi, dpi, ResolutionUnit.DOTS_PER_INCH));
        return image;
    }

    @Test
    void generatedDocumentPlacesTwoImagesSizedFromTheirDpi() throws IOException {
        // 32 x 16 BGRA at 144 dpi: opaque red on the left, half-transparent blue on the right
        BufferedImage argb = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 16; y++)
                argb.setRGB(x, y, x < 16 ? 0xFFFF0000 : 0x800000FF);
        // The ARGB BufferedImage arrives as 32 bpp BGRA, so it carries an alpha channel that must
        // become a soft mask.
        AtalaImage bgra = at(AtalaImage.fromBufferedImage(argb), 144);
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, bgra.getPixelFormat());
        // 8 x 4, 8 bpp indexed at 48 dpi, index = x % 4
        byte[] red = { 0, (byte) 255, 0, 0 }, green = { 0, 0, (byte) 255, 0 }, blue = { 0, 0, 0, (byte) 255 };
        // A four-entry palette: black, red, green, blue.
        BufferedImage indexed = new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 4, red, green, blue));
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 4; y++)
                indexed.getRaster().setSample(x, y, 0, x % 4);
        AtalaImage eight = at(AtalaImage.fromBufferedImage(indexed), 48);

        PdfGeneratedDocument doc = AtalaImageCompressor.createDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        // The colour image is placed with its lower-left corner at 10, 20; the indexed one is
        // placed at the origin.
        page.getDrawingList().add(AtalaImageCompressor.createImageShapeAt(doc.getResources(), bgra, 10, 20));
        page.getDrawingList().add(AtalaImageCompressor.createImageShape(doc.getResources(), eight));
        doc.getPages().add(page);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        // The saved bytes are parsed back into objects so the test reads what was written, not the
        // in-memory model.
        WrittenObjects objects = WrittenObjects.ofDocument(out.toByteArray());

        // Object 1 0 holds the Pages entry; the first reference in its Kids array is the only
        // page.
        PdfDictionary pageDict = objects.get(((PdfArray) objects.get(objects.get(new IndirectObject(1, 0)).get("Pages")).get("Kids")).get(0));
        String content = new String(objects.data(objects.get(pageDict.get("Contents"))), ISO_8859_1);
        // Placement size is pixels times 72 over dpi: 32 px at 144 dpi is 16 points and 16 px is
        // 8, while 8 px at 48 dpi is 12 and 4 px is 6. The last two numbers of each matrix are the
        // placement offsets.
        assertTrue(content.contains("16 0 0 8 10 20 cm") && content.contains("12 0 0 6 0 0 cm"), content);
        PdfDictionary rgb = null, paletted = null;
        for (PdfObject ref : ((PdfDictionary) ((PdfDictionary) pageDict.get("Resources")).get("XObject")).getValue().values()) {
            PdfDictionary image = objects.get(ref);
            // The two XObjects are told apart by width, since the colour image is 32 wide and the
            // indexed one 8.
            if (number(image.get("Width")) == 32) rgb = image; else paletted = image;
        }

        assertEquals(16, number(rgb.get("Height")));
        assertEquals("DeviceRGB", name(rgb.get("ColorSpace")));
        assertEquals("DCTDecode", name(rgb.get("Filter")));
        BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(objects.data(rgb)));
        // Probes sit well inside the red half and the blue half, away from the edge where JPEG
        // blurs the colours.
        assertColor(0xFF0000, jpeg.getRGB(4, 8));
        assertColor(0x0000FF, jpeg.getRGB(28, 8));
        // the soft mask is labelled as it was compressed, like the image (before: always FlateDecode)
        PdfDictionary mask = objects.get(rgb.get("SMask"));
        assertEquals("DeviceGray", name(mask.get("ColorSpace")));
        assertEquals("DCTDecode", name(mask.get("Filter")));
        Raster alpha = ImageIO.read(new ByteArrayInputStream(objects.data(mask))).getRaster();
        // The alpha of the left half is 255; the right half's 0x80 is 128, and 4 levels are
        // allowed for JPEG loss.
        assertEquals(255, alpha.getSample(4, 8, 0), 4);
        assertEquals(128, alpha.getSample(28, 8, 0), 4);

        assertEquals(4, number(paletted.get("Height")));
        assertEquals(8, number(paletted.get("BitsPerComponent")));
        assertEquals("FlateDecode", name(paletted.get("Filter")));
        PdfArray cs = (PdfArray) paletted.get("ColorSpace");
        assertEquals("Indexed", name(cs.get(0)));
        assertEquals("DeviceRGB", name(cs.get(1)));
        assertEquals(3, number(cs.get(2)));
        // The palette is written as RGB triples: black, then red, green and blue.
        assertArrayEquals(new byte[] { 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255 }, ((PdfHexString) cs.get(3)).getBytes());
        // One byte per pixel: 8 bytes a row times 4 rows gives 32, each byte being x % 4.
        byte[] rows = new byte[32];
        for (int i = 0; i < 32; i++)
            rows[i] = (byte) (i % 4);
        assertArrayEquals(rows, new InflaterInputStream(new ByteArrayInputStream(objects.data(paletted))).readAllBytes());
    }

    /**
     * Compares the three low bytes (blue, green, red) one by one with 12 levels of slack and
     * ignores alpha.
     */
    private static void assertColor(int expected, int argb) {
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals((expected >> shift) & 0xFF, (argb >> shift) & 0xFF, 12, Integer.toHexString(argb));
    }

    /** A smooth pattern: byte k of pixel x in row y is x * 12 + y * 6 + k * 12 (raw bytes below 8 bpp). */
    private static AtalaImage pattern(PixelFormat format) {
        AtalaImage image = new AtalaImage(8, 8, format);
        // Bytes per pixel, which is 0 for formats under 8 bpp; those get raw bytes instead.
        int bytes = image.getColorDepth() / 8;
        PixelAccessor rows = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 8; y++) {
            byte[] row = rows.acquireScanline(y);
            // A row holds (8 * depth + 7) / 8 bytes, so 1 bpp gives 1 byte and 24 bpp gives 24.
            // For 24 bpp, byte 5 of row y is pixel 1, byte 2: 1 * 12 + 6y + 2 * 12 = 36 + 6y.
            for (int i = 0; i < (8 * image.getColorDepth() + 7) / 8; i++)
                row[i] = (byte) (bytes == 0 ? i * 37 + y * 11 : (i / bytes) * 12 + y * 6 + (i % bytes) * 12);
        }
        // The accessor is released once all rows are filled.
        rows.release();
        return image;
    }

    /** The PDF samples of the pattern: {image, mask or null}. */
    private static byte[][] expected(AtalaImage image) {
        PixelFormat f = image.getPixelFormat();
        int bits = image.getColorDepth(), step = bits / 8;
        // Wide formats use two bytes per channel, and only the byte at offset 1 of each channel is
        // expected in the output.
        boolean wide = f == PixelFormat.PIXEL_48BPP_BGR || f == PixelFormat.PIXEL_64BPP_BGRA;
        boolean rgb = f.name().contains("BGR");
        ByteArrayOutputStream samples = new ByteArrayOutputStream(), alpha = new ByteArrayOutputStream();
        PixelAccessor rows = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 8; y++) {
            byte[] row = rows.acquireScanline(y);
            int high = wide ? 1 : 0, size = wide ? 2 : 1;
            // Colour and gray-with-alpha formats are walked pixel by pixel; for every other format
            // the bound is 0 and this loop is skipped.
            for (int x = 0; x < (rgb || f == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA ? 8 : 0); x++) {
                // BGR bytes are written in reverse to give R, G, B. For pixel 1 at 24 bpp that is
                // bytes 5, 4, 3. Gray with alpha writes only channel 0.
                for (int c = rgb ? 2 : 0; c >= 0; c--)
                    samples.write(row[x * step + c * size + high]);
                // Formats whose name ends in A contribute a mask byte, taken from channel 3 for
                // colour and channel 1 for gray.
                if (f.name().endsWith("A"))
                    alpha.write(row[x * step + (rgb ? 3 : 1) * size + high]);
            }
            // 16-bit gray samples are expected with their two bytes swapped, the byte at offset 1
            // first.
            if (f == PixelFormat.PIXEL_16BPP_GRAYSCALE)
                for (int x = 0; x < 8; x++)
                    samples.write(new byte[] { row[2 * x + 1], row[2 * x] }, 0, 2);
            else if (!rgb && f != PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
                for (int i = 0; i < (8 * bits + 7) / 8; i++)
                    samples.write(bits == 1 ? ~row[i] : row[i]);  // the 1-bpp pattern's palette starts with white
        }
        rows.release();
        // The mask slot is null when the format had no alpha, which is what the mask assertion
        // compares against.
        return new byte[][] { samples.toByteArray(), alpha.size() == 0 ? null : alpha.toByteArray() };
    }

    private static byte[] decoded(PdfImageCodec codec, StoredStream stream) throws IOException {
        // The stored stream is read completely and released before decoding, so it is released on
        // every codec path.
        ImageInputStream in = stream.acquire();
        byte[] data = new byte[(int) in.length()];
        in.readFully(data);
        stream.release();
        switch (codec) {
        case FLATE:
            // Flate output is plain zlib data, so inflating gives the samples directly.
            return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
        case DCT: {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            ByteArrayOutputStream samples = new ByteArrayOutputStream();
            // JPEG data is decoded and read back band by band in each pixel, matching the
            // interleaved order of expected().
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++)
                    for (int b = 0; b < image.getRaster().getNumBands(); b++)
                        samples.write(image.getRaster().getSample(x, y, b));
            return samples.toByteArray();
        }
        case CCITT_GROUP_4: {
            COSDictionary parms = new COSDictionary(), dict = new COSDictionary();
            // K of -1 selects Group 4, with the known 8 x 8 size, for PDFBox's CCITT filter.
            parms.setInt(COSName.K, -1);
            parms.setInt(COSName.COLUMNS, 8);
            parms.setInt(COSName.ROWS, 8);
            dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
            dict.setItem(COSName.DECODE_PARMS, parms);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(data), out, dict, 0);
            return out.toByteArray();
        }
        default:
            // Any other codec is treated as stored uncompressed and returned as is.
            return data;
        }
    }

    private static void assertSamples(byte[] want, byte[] got, boolean lossy, String what) {
        // Lengths must match exactly; only the sample values get 10 levels of slack, and only for
        // lossy input.
        assertEquals(want.length, got.length, what);
        for (int i = 0; i < want.length; i++)
            assertEquals(want[i] & 0xFF, got[i] & 0xFF, lossy ? 10 : 0, what + " sample " + i);
    }

    @Test
    void eachOfferedCodecGivesThePixelsBack() throws IOException {
        AtalaImageCompressor compressor = new AtalaImageCompressor();
        int tried = 0;
        for (PixelFormat format : PixelFormat.values()) {
            AtalaImage image = pattern(format);
            // The 1 bpp image gets a palette with white first, which is why expected() inverts its
            // bytes.
            if (format == PixelFormat.PIXEL_1BPP_INDEXED) {
                Palette whiteFirst = new Palette(2);
                whiteFirst.setEntry(0, new Color(255, 255, 255));
                whiteFirst.setEntry(1, new Color(0, 0, 0));
                image.setPalette(whiteFirst);
            }
            // Formats are tried first as a candidate and then as grayscale; a format accepted by
            // neither is skipped.
            List<PdfImageCodec> codecs = compressor.canCompress(image, ImageHandlingSkill.CANDIDATE);
            if (codecs == null)
                codecs = compressor.canCompress(image, ImageHandlingSkill.GRAYSCALE);
            if (codecs == null)
                continue;
            byte[][] want = expected(image);
            for (PdfImageCodec codec : codecs) {
                PdfCompressedImageStreamProvider p = compressor.compress(image, new TempFileStreamProvider(),
                    new PdfImageCompression(codec, codec == PdfImageCodec.DCT ? new PdfDctImageCodecDetails(95) : null));
                String what = format + " " + codec;
                assertSamples(want[0], decoded(codec, p.getImageStream()), codec == PdfImageCodec.DCT, what);
                // A mask must exist and be soft exactly when the pattern has alpha.
                assertEquals(want[1] != null, p.hasMask() && p.isSoftMask(), what);
                if (want[1] != null)
                    assertSamples(want[1], decoded(codec, p.getMaskStream()), codec == PdfImageCodec.DCT, what + " mask");
                p.dispose();
                tried++;
            }
        }
        // Every offered codec and format pair is counted, and 32 pairs must have been checked, so
        // a codec that drops out is noticed.
        assertEquals(32, tried);
    }

    @Test
    void aFailedJbig2EncodeReleasesItsStream() {
        // The array captures the stream the provider lambda hands out, so the test can check it
        // after the failure.
        StoredStream[] made = new StoredStream[1];
        // no JBIG2 encoder is set up: the encode fails, but the stream it acquired is handed back
        assertThrows(PdfException.class, () -> new AtalaImageCompressor().compress(new AtalaImage(8, 8, PixelFormat.PIXEL_1BPP_INDEXED),
            () -> made[0] = new TempFileStreamProvider().makeStream(), new PdfImageCompression(PdfImageCodec.JBIG2, null)));
        // A second release of the captured stream throws PdfException, which shows the compressor
        // had already released it.
        assertThrows(PdfException.class, made[0]::release);
    }

    @Test
    void jpegStreamsPassThroughAndOtherInputIsRefused() throws IOException {
        // A small 6 x 5 gray JPEG is written with ImageIO to serve as input that is already
        // compressed.
        BufferedImage gray = new BufferedImage(6, 5, BufferedImage.TYPE_BYTE_GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(gray, "jpeg", jpeg);
        PdfGeneratedDocument doc = AtalaImageCompressor.createDocument();
        // The JPEG bytes are given to the resource factory as a stream, so the compressor must
        // recognise them as JPEG.
        PdfImageResource resource = doc.getResources().getImages().fromImage(new ByteArrayImageInputStream(jpeg.toByteArray()), null);
        assertEquals(PdfImageCodec.DCT, resource.getImageInfo().getCompression().getCodec());
        assertEquals(6, resource.getImageInfo().getWidth());
        assertEquals(5, resource.getImageInfo().getHeight());
        // The stored stream must equal the input byte for byte; decoded() with NONE returns it
        // raw.
        assertArrayEquals(jpeg.toByteArray(), decoded(PdfImageCodec.NONE, resource.getImageProvider().getImageStream()));

        // the cast result, not the input, was checked, so a non-image gave a NullPointerException
        assertThrows(PdfException.class, () -> new AtalaImageCompressor().getImageInformation("not an image", null));
    }
}

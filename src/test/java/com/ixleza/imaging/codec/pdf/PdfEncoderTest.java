/*
 * Encodes AtalaImage lists and an ImageSource with PdfEncoder into a MemoryImageOutputStream, then
 * reads the bytes back with WrittenObjects. The checks cover page sizes, content streams, filters,
 * decoded samples, the PDF version chosen, and the palette, ICC profile and soft-mask objects
 * written. The pages helper expects a flat page tree in which each page draws exactly one image
 * named Im0. The version tests call PdfImageListSource directly, and the colour-space test writes
 * PaletteIccColorSpace and IccProfileStream through a bare PdfDocumentWriter.
 */
package com.ixleza.imaging.codec.pdf;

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
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Images encoded as the pages of a PDF document, with the encoder's compression settings. */
class PdfEncoderTest {
    /** An 8-bit gray image whose samples are x * 10 + y. */
    static AtalaImage gray(int w, int h, double dpi) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bi.getRaster().setSample(x, y, 0, x * 10 + y);
        AtalaImage image = AtalaImage.fromBufferedImage(bi);
        image.setResolution(new Dpi(dpi, dpi, ResolutionUnit.DOTS_PER_INCH));
        return image;
    }

    /** Pages of the written document: its page tree's kids, each with its image XObject. */
    static List<PdfDictionary[]> pages(MemoryImageOutputStream out) throws IOException {
        WrittenObjects objects = WrittenObjects.ofDocument(out.toArray());
        // Each objects.get resolves a reference, going from the trailer's Root to the catalogue
        // and on to the page tree.
        PdfDictionary tree = objects.get(objects.get(objects.trailer().get("Root")).get("Pages"));
        PdfArray kids = (PdfArray) tree.get("Kids");
        // Count must equal the number of kids, so the tree is flat, with pages directly under the
        // root node.
        assertEquals(kids.length(), number(tree.get("Count")));
        List<PdfDictionary[]> pages = new ArrayList<PdfDictionary[]>();
        for (int i = 0; i < kids.length(); i++) {
            PdfDictionary page = objects.get(kids.get(i));
            PdfDictionary xObjects = (PdfDictionary) ((PdfDictionary) page.get("Resources")).get("XObject");
            PdfDictionary content = objects.get(page.get("Contents"));
            // Only the name Im0 is looked up, so a page that named its image otherwise would fail
            // here.
            PdfDictionary image = objects.get(xObjects.get("Im0"));
            pages.add(new PdfDictionary[] { page, content, image });
        }
        return pages;
    }

    @Test
    void listOfImagesBecomesAPageEachSizedFromItsResolution() throws IOException {
        AtalaImage bilevel = new AtalaImage(16, 8, PixelFormat.PIXEL_1BPP_INDEXED);
        // 16 x 8 pixels at 144 dpi is 8 x 4 points, at 72 points per inch.
        bilevel.setResolution(new Dpi(144, 144, ResolutionUnit.DOTS_PER_INCH));
        PdfEncoder encoder = new PdfEncoder();
        // AUTO on an image takes the encoder's setting, AUTO there takes the best for the image
        encoder.setCompression(new PdfCodecCompression(PdfCompressionType.DEFLATE, 50));
        // A quality of 101 is refused as soon as the settings are built, before any encoding.
        assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.JPEG, 101));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        encoder.save(out, List.of(new PdfImage(gray(20, 10, 72), PdfCompressionType.AUTO), new PdfImage(bilevel, PdfCompressionType.NONE)));

        WrittenObjects objects = WrittenObjects.ofDocument(out.toArray());
        List<PdfDictionary[]> pages = pages(out);
        assertEquals(2, pages.size());
        PdfDictionary[] first = pages.get(0);
        // A 20-pixel width at 72 dpi is 20 points; index 2 of the MediaBox is its upper-right x.
        assertEquals(20.0, ((PdfNumber) ((PdfArray) first[0].get("MediaBox")).get(2)).getValue());
        // The content stream scales the unit image square to 20 x 10 points and paints Im0 inside
        // a q/Q save and restore.
        assertEquals("q 20 0 0 10 0 0 cm /Im0 Do Q", new String(objects.data(first[1]), ISO_8859_1));
        // This image asked for AUTO, so it took the encoder's DEFLATE setting.
        assertEquals("FlateDecode", name(first[2].get("Filter")));
        byte[] samples = objects.decoded(first[2], null);
        // 20 x 10 one-byte samples; entry 2 * 20 + 3 is row 2, column 3, which gray set to 3 * 10
        // + 2 = 32.
        assertEquals(200, samples.length);
        assertEquals(3 * 10 + 2, samples[2 * 20 + 3]);

        PdfDictionary[] second = pages.get(1);
        assertEquals("q 8 0 0 4 0 0 cm /Im0 Do Q", new String(objects.data(second[1]), ISO_8859_1));
        assertEquals(16, number(second[2].get("Width")));
        // NONE writes the samples without any filter entry.
        assertEquals(null, second[2].get("Filter"));
        // 16 one-bit pixels take 2 bytes per row, and 8 rows make 16 bytes.
        assertEquals(2 * 8, objects.data(second[2]).length);
    }

    @Test
    void imageSourceIsWrittenOneImageAtATime() throws IOException {
        Iterator<AtalaImage> images = List.of(gray(4, 4, 96), gray(6, 2, 96)).iterator();
        List<AtalaImage> released = new ArrayList<AtalaImage>();
        ImageSource source = new ImageSource() {
            public boolean hasMoreImages() { return images.hasNext(); }
            public AtalaImage acquireNext() { return images.next(); }
            public void release(AtalaImage image) { released.add(image); }
            public boolean getTotalImagesKnown() { return true; }
            public int getTotalImages() { return 2; }
        };
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // the version of each image used to be asked before its PdfImage was made (NullPointerException)
        new PdfEncoder().save(out, source);
        // Both acquired images were handed back through release once written.
        assertEquals(2, released.size());
        List<PdfDictionary[]> pages = pages(out);
        assertEquals(6, number(pages.get(1)[2].get("Width")));
        // With no compression set on the encoder, this 8-bit gray image was written as DCTDecode
        // (JPEG).
        assertEquals("DCTDecode", name(pages.get(1)[2].get("Filter")));
    }

    @Test
    void documentNeedsPdf15ForSixteenBitSamplesOrJpeg2000UnlessPdfA() {
        PdfEncoder encoder = new PdfEncoder();
        AtalaImage gray8 = new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        AtalaImage gray16 = new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE);
        // JPEG on 8-bit gray needs only PDF 1.4.
        assertEquals(1.4, new PdfImageListSource(List.of(new PdfImage(gray8, PdfCompressionType.JPEG))).getPdfVersion(encoder));
        // A single 16-bit image raises the version of the whole document to 1.5.
        assertEquals(1.5, new PdfImageListSource(List.of(new PdfImage(gray8, PdfCompressionType.AUTO),
                new PdfImage(gray16, PdfCompressionType.AUTO))).getPdfVersion(encoder));
        PdfImageListSource jpx = new PdfImageListSource(List.of(new PdfImage(gray8, PdfCompressionType.JPEG2000)));
        assertEquals(1.5, jpx.getPdfVersion(encoder));
        // getCurrentImagePdfVersion needs an acquired image, so acquireNext comes first.
        jpx.acquireNext();
        assertEquals(1.5, jpx.getCurrentImagePdfVersion(encoder));
        encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
        // With the PDF/A-1b document type set on the encoder, the same JPEG 2000 list reports 1.4.
        assertEquals(1.4, jpx.getPdfVersion(encoder));
    }

    @Test
    void codecColourSpacesWriteTheirPaletteTableAndProfileStream() throws IOException {
        Palette palette = new Palette(2);
        palette.setEntry(0, new Color(0, 0, 255));
        palette.setEntry(1, new Color(16, 32, 48));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // The colour-space objects take a PdfImageWriter as owner, and writeObjectEarly puts each
        // one straight into the stream so its text can be searched.
        PdfImageWriter owner = new PdfImageWriter(writer, new PdfCodecCompression(PdfCompressionType.AUTO));
        writer.writeObjectEarly(new PaletteIccColorSpace(owner, palette));
        writer.writeObjectEarly(new IccProfileStream(owner, ColorProfile.fromSrgb(), ColorspaceType.DEVICE_RGB, 3));
        String text = new String(out.toArray(), ISO_8859_1);
        // An Indexed colour space gives its highest index (2 entries, so 1) before the lookup
        // string, and the entries follow as RGB hex triples in palette order.
        assertTrue(text.matches("(?s).*1 \\s*<0000FF102030>.*"));
        // The profile bytes appear unchanged between stream and endstream, with no filter applied.
        assertTrue(text.contains("stream\n" + new String(ColorProfile.fromSrgb().getProfileBytes(), ISO_8859_1) + "\nendstream"));
    }

    @Test
    void encoderWritesThePaletteAndTheProfileOfEachImage() throws IOException {
        AtalaImage indexed = new AtalaImage(3, 1, PixelFormat.PIXEL_8BPP_INDEXED);
        Palette palette = new Palette(3);
        palette.setEntry(0, new Color(255, 0, 0));
        palette.setEntry(1, new Color(0, 255, 0));
        palette.setEntry(2, new Color(0, 0, 255));
        indexed.setPalette(palette);
        AtalaImage rgb = new AtalaImage(2, 2, PixelFormat.PIXEL_24BPP_BGR);
        rgb.setColorProfile(ColorProfile.fromSrgb());
        AtalaImage bilevel = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        AtalaImage rgba = new AtalaImage(2, 2, PixelFormat.PIXEL_32BPP_BGRA);
        rgba.setColorProfile(ColorProfile.fromSrgb());
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfEncoder().save(out, List.of(new PdfImage(indexed, PdfCompressionType.AUTO), new PdfImage(rgb, PdfCompressionType.AUTO),
                new PdfImage(bilevel, PdfCompressionType.AUTO), new PdfImage(rgba, PdfCompressionType.AUTO)));
        String text = new String(out.toArray(), ISO_8859_1);
        // The three palette entries red, green and blue appear as one lookup string in index
        // order.
        assertTrue(text.contains("<FF000000FF000000FF>"), text);
        // black and white in the order of the CCITT data, where a 1 bit is black
        assertTrue(text.contains("<FFFFFF000000>"), text);
        String profile = "stream\n" + new String(ColorProfile.fromSrgb().getProfileBytes(), ISO_8859_1) + "\nendstream";
        // The first and last occurrence differ only if the sRGB profile was written at least
        // twice, once for each image that carries it.
        assertTrue(text.indexOf(profile) >= 0 && text.indexOf(profile) != text.lastIndexOf(profile), "the RGB image's and the RGBA image's");
        for (PdfDictionary[] page : pages(out))
            assertTrue(page[2].get("ColorSpace") instanceof IndirectObject);
        // The fourth image is BGRA, so its alpha goes to a soft mask written as its own object.
        assertTrue(pages(out).get(3)[2].get("SMask") instanceof IndirectObject);
    }
}

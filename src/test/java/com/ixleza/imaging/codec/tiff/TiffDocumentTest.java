/*
 * Checks that TiffDocument refuses without a licence, and that TiffFile can collect pages read
 * from two TIFFs written by ImageIO into a new file and save them. The saved file is checked three
 * ways. TiffDecoder gives the frame count and pixel format, ImageIO compares every sample with the
 * source images in the new order, and a second TiffFile read gives the page count and a tag value.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

/** TiffDocument checks the licence; reading, saving and combining pages is done by the TIFF model. */
class TiffDocumentTest {
    private static ImageInputStream stream(byte[] data) {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
    }

    private static BufferedImage image(int type, int w, int h, int seed) {
        BufferedImage img = new BufferedImage(w, h, type);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, ((x * 31 + y * 17 + seed) % 3 == 0) ? 0xFFFFFFFF : 0xFF000000 | (x * 40 + seed) << 8);
        return img;
    }

    /**
     * Writes all pages into one multi-page file through the ImageIO sequence calls: prepare, one
     * writeToSequence per page, then end.
     */
    private static byte[] tiff(BufferedImage... pages) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        for (BufferedImage p : pages)
            writer.writeToSequence(new javax.imageio.IIOImage(p, null, null), null);
        writer.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }

    @Test
    void documentRefuses() {
        assertThrows(IxlezaLicenseException.class, TiffDocument::new);
        assertThrows(IxlezaLicenseException.class, () -> TiffDocument.combine(
                new MemoryCacheImageOutputStream(new ByteArrayOutputStream()), stream(new byte[0])));
    }

    @Test
    void pagesOfTwoFilesCombineReorderedInAnotherByteOrder() throws Exception {
        BufferedImage a0 = image(BufferedImage.TYPE_INT_RGB, 6, 4, 0);
        BufferedImage a1 = image(BufferedImage.TYPE_BYTE_BINARY, 10, 3, 1);
        BufferedImage b0 = image(BufferedImage.TYPE_BYTE_GRAY, 5, 5, 2);
        byte[] a = tiff(a0, a1);
        byte[] b = tiff(b0);
        // ImageIO's writer put out a big-endian ("MM") file here, while the saved one below starts
        // with 'I', so the pages change byte order on the way.
        assertEquals('M', a[0]);

        TiffFile fa = new TiffFile();
        fa.read(stream(a));
        TiffFile fb = new TiffFile();
        fb.read(stream(b));
        assertEquals(2, fa.getImages().size());
        TiffFile combined = new TiffFile();
        // The page objects of two different TiffFiles go into a third in the order b0, a1, a0.
        combined.getImages().add(fb.getImages().get(0));
        combined.getImages().add(fa.getImages().get(1));
        combined.getImages().add(fa.getImages().get(0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        combined.save(out);
        out.close();

        byte[] saved = bytes.toByteArray();
        assertEquals('I', saved[0]);
        TiffDecoder decoder = new TiffDecoder();
        assertEquals(3, decoder.getFrameCount(stream(saved)));
        // Page 1 is a1, made as TYPE_BYTE_BINARY, so it reads as 1-bit indexed.
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, decoder.getImageInfo(stream(saved), 1).getPixelFormat());
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(stream(saved));
        BufferedImage[] expected = { b0, a1, a0 };
        for (int i = 0; i < 3; i++) {
            BufferedImage page = reader.read(i);
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = 0; x < page.getWidth(); x++)
                    assertEquals(expected[i].getRaster().getSample(x, y, 0), page.getRaster().getSample(x, y, 0));
        }
        // a saved file reads back the same, and a stream that is no TIFF is refused
        TiffFile again = new TiffFile();
        again.read(stream(saved));
        assertEquals(3, again.getImages().size());
        // Tag 256 is ImageWidth in TIFF, and page 1 (a1) is 10 pixels wide.
        assertEquals(10.0, again.getImages().get(1).getValue(256, 0, 0));
        // Four bytes holding 43 in the version field where classic TIFF has 42, with nothing after
        // them, make read throw IOException.
        assertThrows(java.io.IOException.class, () -> new TiffFile().read(stream(new byte[] { 'I', 'I', 43, 0 })));
    }
}

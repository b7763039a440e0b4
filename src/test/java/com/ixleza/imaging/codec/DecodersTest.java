/*
 * Checks the image decoders against files built in memory with the JDK ImageIO writers, some
 * patched byte by byte to carry resolution or to break a header. write makes the files, pattern
 * and indexed make test pictures, and assertSameRgb compares decoded pixels as ARGB through
 * toBufferedImage. The tests cover format sniffing, ImageInfo size, pixel format and resolution,
 * PNG row converters, multi-frame and deep-sample TIFF, and BMP with RLE compression. Each decoder
 * call gets a fresh stream over the bytes, so no call depends on where an earlier one left the
 * position.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class DecodersTest {
    static ImageInputStream stream(byte[] data) {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
    }

    /** Writes images with the JDK writer: one per frame, compression type if given, Adam7 if progressive. */
    static byte[] write(String format, String compression, boolean progressive, BufferedImage... frames) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Takes the first writer registered for the format; next throws if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        try (ImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (compression != null) {
                // ImageWriteParam only accepts a compression type once the mode is MODE_EXPLICIT,
                // so the order matters.
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(compression);
            }
            if (progressive)
                param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
            // Several frames go through prepareWriteSequence, writeToSequence per frame and
            // endWriteSequence, as required for multi-image files such as the two-frame TIFF; one
            // frame uses a plain write.
            if (frames.length > 1)
                writer.prepareWriteSequence(null);
            for (BufferedImage f : frames) {
                if (frames.length > 1)
                    writer.writeToSequence(new IIOImage(f, null, null), param);
                else
                    writer.write(null, new IIOImage(f, null, null), param);
            }
            if (frames.length > 1)
                writer.endWriteSequence();
        }
        // The stream is closed by then, so the bytes are complete when returned.
        writer.dispose();
        return bytes.toByteArray();
    }

    static BufferedImage pattern(int type, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, type);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, (x * 40 & 0xFF) << 16 | (y * 50 & 0xFF) << 8 | ((x + y) * 20 & 0xFF) | (x == 1 ? 0x80 : 0xFF) << 24);
        return img;
    }

    static BufferedImage indexed(int bits, int w, int h) {
        // The palette has 2^bits entries with bytes i * 37, 255 - i * 11 and i * 5 cut to 8 bits;
        // 8 bits uses TYPE_BYTE_INDEXED and smaller depths TYPE_BYTE_BINARY.
        int n = 1 << bits;
        byte[] r = new byte[n], g = new byte[n], b = new byte[n];
        for (int i = 0; i < n; i++) {
            r[i] = (byte) (i * 37);
            g[i] = (byte) (255 - i * 11);
            b[i] = (byte) (i * 5);
        }
        BufferedImage img = new BufferedImage(w, h, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(bits, n, r, g, b));
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.getRaster().setSample(x, y, 0, (x + 3 * y) % n);
        return img;
    }

    static void assertSameRgb(BufferedImage expected, AtalaImage actual) {
        BufferedImage a = actual.toBufferedImage();
        assertEquals(expected.getWidth(), a.getWidth());
        assertEquals(expected.getHeight(), a.getHeight());
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                assertEquals(expected.getRGB(x, y), a.getRGB(x, y), x + "," + y);
    }

    /** Puts a pHYs chunk (pixels per metre) after the IHDR chunk of a PNG. */
    static byte[] withPhys(byte[] png, int xppm, int yppm) {
        byte[] chunk = new byte[21];
        // The 21-byte chunk is a 4-byte length of 9, the type, X and Y pixels per metre, a unit
        // byte of 1 for metres, and a CRC.
        java.nio.ByteBuffer.wrap(chunk).putInt(9).put("pHYs".getBytes()).putInt(xppm).putInt(yppm).put((byte) 1);
        CRC32 crc = new CRC32();
        // The PNG CRC covers the type and data, bytes 4..16, 13 bytes in all.
        crc.update(chunk, 4, 13);
        java.nio.ByteBuffer.wrap(chunk, 17, 4).putInt((int) crc.getValue());
        byte[] out = new byte[png.length + 21];
        // Offset 33 is the end of IHDR: an 8-byte signature plus a 25-byte IHDR chunk, length,
        // type, 13 data bytes and CRC.
        System.arraycopy(png, 0, out, 0, 33);
        System.arraycopy(chunk, 0, out, 33, 21);
        System.arraycopy(png, 33, out, 54, png.length - 33);
        return out;
    }

    @Test
    void eachDecoderKnowsOnlyItsFormat() throws Exception {
        BufferedImage rgb = pattern(BufferedImage.TYPE_INT_RGB, 5, 3);
        byte[][] files = { write("png", null, false, rgb), write("jpeg", null, false, rgb),
                write("tiff", null, false, rgb), write("bmp", null, false, rgb), "%PDF-1.4".getBytes() };
        ImageDecoder[] decoders = { new PngDecoder(), new JpegDecoder(), new TiffDecoder(), new BmpDecoder(),
                new com.ixleza.imaging.codec.pdf.PdfDecoder() };
        // Decoder d must accept file d and reject every other; the PDF file is only its header
        // text.
        for (int d = 0; d < decoders.length; d++)
            for (int f = 0; f < files.length; f++)
                assertEquals(d == f, decoders[d].isValidFormat(stream(files[f])), d + " on " + f);
    }

    @Test
    void pngInfoAndRows() throws Exception {
        BufferedImage argb = pattern(BufferedImage.TYPE_INT_ARGB, 7, 5);
        // 11811 and 3937 pixels per metre are 299.99 and 99.99 dpi, and exactly 300 and 100 are
        // expected back.
        byte[] png = withPhys(write("png", null, false, argb), 11811, 3937);
        ImageInfo info = new PngDecoder().getImageInfo(stream(png));
        assertEquals(new java.awt.Dimension(7, 5), info.getSize());
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, info.getPixelFormat());
        assertEquals(300.0, info.getResolution().getX());
        assertEquals(100.0, info.getResolution().getY());
        AtalaImage image = new PngDecoder().read(stream(png), null);
        assertEquals(300.0, image.getResolution().getX());
        assertSameRgb(argb, image);

        // Adam7 interlaced RGB, 2-bit palette (to 4-bit indexed), 1-bit palette, 8-bit palette
        BufferedImage rgb = pattern(BufferedImage.TYPE_INT_RGB, 13, 11);
        image = new PngDecoder().read(stream(write("png", null, true, rgb)), null);
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, image.getPixelFormat());
        assertSameRgb(rgb, image);
        // Each pair is the written bit depth and the colour depth expected after reading: 2-bit
        // palettes come back as 4-bit indexed.
        int[][] kinds = { { 2, 4 }, { 1, 1 }, { 8, 8 } };
        for (int[] k : kinds) {
            BufferedImage pal = indexed(k[0], 9, 4);
            image = new PngDecoder().read(stream(write("png", null, false, pal)), null);
            assertEquals(k[1], image.getColorDepth());
            assertSameRgb(pal, image);
        }

        // 16-bit gray keeps its samples; 2-bit gray becomes 8-bit gray
        BufferedImage gray16 = new BufferedImage(3, 2, BufferedImage.TYPE_USHORT_GRAY);
        gray16.getRaster().setSample(2, 1, 0, 0x1234);
        image = new PngDecoder().read(stream(write("png", null, false, gray16)), null);
        assertEquals(PixelFormat.PIXEL_16BPP_GRAYSCALE, image.getPixelFormat());
        assertEquals(0x1234, image.toBufferedImage().getRaster().getSample(2, 1, 0));
        byte[] ramp = { 0, 85, (byte) 170, (byte) 255 };
        BufferedImage gray2 = new BufferedImage(6, 1, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 4, ramp, ramp, ramp));
        for (int x = 0; x < 6; x++)
            gray2.getRaster().setSample(x, 0, 0, x % 4);
        byte[] gray2Png = write("png", null, false, gray2);
        // Byte 25 is the IHDR colour type, after the 8-byte signature, length, type, width, height
        // and bit depth; 0 shows that the writer stored the gray ramp as plain gray rather than as
        // a palette.
        assertEquals(0, gray2Png[25]);
        image = new PngDecoder().read(stream(gray2Png), null);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, image.getPixelFormat());
        // Pixel 2 holds 2-bit value 2, which becomes 170 in 8 bits.
        assertEquals(170, image.toBufferedImage().getRaster().getSample(2, 0, 0));

        byte[] broken = png.clone();
        // Byte 12 is the first letter of the IHDR type.
        broken[12] = 'X'; // IHDR renamed: no header before IDAT
        assertThrows(Exception.class, () -> new PngDecoder().read(stream(broken), null));
    }

    @Test
    void pngRowConverters() {
        byte[] dst = new byte[8];
        // With 4 bytes per pixel, bytes 0 and 2 of each pixel swap: 1, 2, 3, 4 becomes 3, 2, 1, 4.
        PngDecoder.copyScanline(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, dst, 4);
        assertEquals("[3, 2, 1, 4, 7, 6, 5, 8]", java.util.Arrays.toString(dst));
        // Values 0, 1, 2 and 3 each widen to a nibble, two per byte: 0x01, then 0x23.
        PngDecoder.convert2Bit(new byte[] { (byte) 0b00011011 }, dst, 1);
        assertEquals(0x01, dst[0]);
        assertEquals(0x23, dst[1]);
        // Each 4-bit gray value repeats its nibble: F gives 0xFF, read back as -1, and 1 gives
        // 0x11.
        PngDecoder.convert4BitGray(new byte[] { (byte) 0xF1 }, dst, 1);
        assertEquals(-1, dst[0]);
        assertEquals(0x11, dst[1]);
        // Big-endian gray 0x1234 and alpha 0x5678 become low byte first, the gray copied to three
        // channels: 52, 18 three times, then 120, 86.
        PngDecoder.convert16BitGrayAlpha(new byte[] { 0x12, 0x34, 0x56, 0x78 }, dst, 4);
        assertEquals("[52, 18, 52, 18, 52, 18, 120, 86]", java.util.Arrays.toString(dst));
    }

    @Test
    void jpegInfoAndPixels() throws Exception {
        BufferedImage gray = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_GRAY);
        java.awt.Graphics2D g = gray.createGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 16, 8);
        g.dispose();
        byte[] jpg = write("jpeg", null, false, gray);
        // JFIF density: units 1 (dpi), 300 x 150
        jpg[13] = 1;
        jpg[14] = 1;
        jpg[15] = 44;
        jpg[16] = 0;
        jpg[17] = (byte) 150;
        ImageInfo info = new JpegDecoder().getImageInfo(stream(jpg));
        assertEquals(new java.awt.Dimension(16, 8), info.getSize());
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, info.getPixelFormat());
        assertEquals(300.0, info.getResolution().getX());
        assertEquals(150.0, info.getResolution().getY());
        AtalaImage image = new JpegDecoder().read(stream(jpg), null);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, image.getPixelFormat());
        assertEquals(150.0, image.getResolution().getY());
        assertTrue(Math.abs(gray.getRaster().getSample(3, 3, 0) - image.toBufferedImage().getRaster().getSample(3, 3, 0)) <= 2);

        ImageInfo color = new JpegDecoder().getImageInfo(stream(write("jpeg", null, false, pattern(BufferedImage.TYPE_INT_RGB, 4, 4))));
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, color.getPixelFormat());
        // Without a patched density the decoder reports 96 dpi.
        assertEquals(96.0, color.getResolution().getX());
        // SOI directly followed by EOI has no frame header, which gives CodecException.
        assertThrows(CodecException.class, () -> new JpegDecoder().getImageInfo(stream(new byte[] { -1, -40, -1, -39, 0, 0 })));
    }

    @Test
    void tiffFramesInfoAndPixels() throws Exception {
        BufferedImage first = pattern(BufferedImage.TYPE_INT_RGB, 6, 4);
        BufferedImage second = indexed(1, 10, 3);
        byte[] tif = write("tiff", "Deflate", false, first, second);
        TiffDecoder decoder = new TiffDecoder();
        assertEquals(2, decoder.getFrameCount(stream(tif)));
        // Frame 1 is the 10x3 one-bit palette image; the call without an index reads frame 0.
        ImageInfo info = decoder.getImageInfo(stream(tif), 1);
        assertEquals(new java.awt.Dimension(10, 3), info.getSize());
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, info.getPixelFormat());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, decoder.getImageInfo(stream(tif)).getPixelFormat());
        assertSameRgb(second, decoder.read(stream(tif), 1, null));
        assertSameRgb(first, decoder.read(stream(tif), null));
        // Frame index 2 is past the two frames and throws.
        assertThrows(CodecException.class, () -> decoder.getImageInfo(stream(tif), 2));
    }

    @Test
    void tiffKeepsDeepAndGrayAlphaSamples() throws Exception {
        ComponentColorModel deep = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        ComponentColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        int[][] samples = { { 0x1234, 0x5678, 0x9ABC }, { 100, 200 } };
        // The 16-bit RGB samples come back B, G, R with each sample low byte first: 0x9ABC gives
        // 0xBC, 0x9A; the 8-bit gray-alpha samples stay 100, 200.
        int[][] expected = { { 0xBC, 0x9A, 0x78, 0x56, 0x34, 0x12 }, { 100, 200 } };
        ComponentColorModel[] models = { deep, grayAlpha };
        for (int i = 0; i < 2; i++) {
            BufferedImage bi = new BufferedImage(models[i], models[i].createCompatibleWritableRaster(1, 1), false, null);
            bi.getRaster().setPixel(0, 0, samples[i]);
            byte[] tif = write("tiff", null, false, bi);
            AtalaImage image = new TiffDecoder().read(stream(tif), null);
            // read must produce the same format that getImageInfo reports.
            assertEquals(new TiffDecoder().getImageInfo(stream(tif)).getPixelFormat(), image.getPixelFormat());
            byte[] row = image.getPixelMemory().acquirePixelAccessor().acquireScanline(0);
            for (int b = 0; b < expected[i].length; b++)
                assertEquals(expected[i][b], row[b] & 0xFF, i + ":" + b);
        }
    }

    @Test
    void bmpUncompressedAndRle() throws Exception {
        BufferedImage rgb = pattern(BufferedImage.TYPE_INT_RGB, 5, 3);
        AtalaImage image = new BmpDecoder().read(stream(write("bmp", null, false, rgb)), null);
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, image.getPixelFormat());
        assertSameRgb(rgb, image);

        BufferedImage pal8 = indexed(8, 30, 7);
        byte[] rle8 = write("bmp", "BI_RLE8", false, pal8);
        // Byte 30 is the BMP compression field, 14 file-header bytes plus 16 into the info header;
        // 1 is BI_RLE8 and 2 below is BI_RLE4.
        assertEquals(1, rle8[30]);
        ImageInfo info = new BmpDecoder().getImageInfo(stream(rle8));
        assertEquals(PixelFormat.PIXEL_8BPP_INDEXED, info.getPixelFormat());
        assertEquals(new java.awt.Dimension(30, 7), info.getSize());
        assertSameRgb(pal8, new BmpDecoder().read(stream(rle8), null));

        // an even count of absolute bytes: the JDK writer leaves odd counts unpadded
        BufferedImage pal4 = indexed(4, 20, 5);
        byte[] rle4 = write("bmp", "BI_RLE4", false, pal4);
        assertEquals(2, rle4[30]);
        image = new BmpDecoder().read(stream(rle4), null);
        assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, image.getPixelFormat());
        assertSameRgb(pal4, image);

        // 16-bit rows go to the JDK reader
        BufferedImage rgb555 = pattern(BufferedImage.TYPE_USHORT_555_RGB, 4, 2);
        // Compared through ARGB, the 5-bit channels read back as the picture built by pattern
        // reports them.
        assertSameRgb(rgb555, new BmpDecoder().read(stream(write("bmp", null, false, rgb555)), null));
    }
}

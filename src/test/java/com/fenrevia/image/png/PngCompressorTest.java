/*
 * Checks PngCompressor and PngEncoder by round trip: images are encoded or compressed, read back
 * with ImageIO and compared pixel by pixel. The tests cover shrinking a file while keeping colours
 * and alpha, and the encoder picking the gray colour type only when compression is on. They also
 * check that the compressor keeps input it cannot make smaller, works in place and rejects bytes
 * that are not a PNG.
 */
package com.fenrevia.image.png;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PngCompressorTest {
    private static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Compares every pixel as an ARGB int and reports its position on failure. For a gray result,
     * the raw sample is copied into red, green and blue with full alpha, so 0x80 becomes
     * 0xFF808080.
     */
    private static void assertSamePixels(BufferedImage a, BufferedImage b) {
        assertEquals(a.getWidth(), b.getWidth());
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                // a gray PNG reads as TYPE_BYTE_GRAY, whose getRGB goes through a linear colour space
                assertEquals(a.getRGB(x, y), b.getType() == BufferedImage.TYPE_BYTE_GRAY
                        ? 0xFF000000 | b.getRaster().getSample(x, y, 0) * 0x010101 : b.getRGB(x, y), x + "," + y);
    }

    @Test
    void compressShrinksFileAndKeepsPixels(@TempDir Path dir) throws Exception {
        // The left half is opaque red, the top right is half-transparent green and the bottom
        // right is fully transparent zero, giving colours and alpha that must both survive.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, x < 32 ? 0xFFFF0000 : y < 24 ? 0x8000FF00 : 0x00000000);
        File in = dir.resolve("in.png").toFile();
        File out = dir.resolve("out.png").toFile();
        Files.write(in.toPath(), png(img));

        PngCompressor.compress(in, out);
        // The comparison is strict: compress must actually make this file smaller.
        assertTrue(out.length() < in.length());
        assertSamePixels(img, ImageIO.read(out));
    }

    @Test
    void encoderReducesColourTypes() throws Exception {
        // Only row 2 of gray gets gray levels, and its other rows stay black, which is gray too.
        // Row 3 of rgb has channels that differ, so x 1 gives red 1, green 2 and blue 3.
        BufferedImage gray = new BufferedImage(300, 5, BufferedImage.TYPE_INT_RGB);
        BufferedImage rgb = new BufferedImage(300, 5, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            gray.setRGB(x, 2, (x % 256) * 0x010101);
            rgb.setRGB(x, 3, x * 0x010203);
        }
        for (BufferedImage img : new BufferedImage[] { gray, rgb }) {
            for (boolean compressed : new boolean[] { true, false }) {
                PngEncoder enc = new PngEncoder();
                enc.setCompressed(compressed);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                enc.write(img, out);
                // Pixels must match with or without compression. The colour type sits at byte 25
                // because 8 signature bytes, a 4-byte length, "IHDR", a 4-byte width, a 4-byte
                // height and 1 bit-depth byte come before it.
                assertSamePixels(img, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
                // colour type byte of IHDR: gray (0) only when compressed
                assertEquals(compressed && img == gray ? 0 : 2, out.toByteArray()[25]);
            }
        }
    }

    @Test
    void originalKeptWhenNotSmaller(@TempDir Path dir) throws Exception {
        // A 1x1 one-bit image encoded with compression, used as input that compress must pass
        // through unchanged.
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
        byte[] small = minimalPng(img);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PngCompressor.compress(new ByteArrayInputStream(small), out);
        // The stream form must copy this input through byte for byte.
        assertArrayEquals(small, out.toByteArray());

        File in = dir.resolve("a.png").toFile();
        File copy = dir.resolve("b.png").toFile();
        Files.write(in.toPath(), small);
        PngCompressor.compress(in, copy);
        assertArrayEquals(small, Files.readAllBytes(copy.toPath()));
        // With the same file as input and output, the bytes must still come out unchanged.
        PngCompressor.compress(in, in);
        assertArrayEquals(small, Files.readAllBytes(in.toPath()));

        // Two bytes cannot hold a PNG signature, so the stream form must fail with IOException.
        assertThrows(java.io.IOException.class,
                () -> PngCompressor.compress(new ByteArrayInputStream(new byte[] { 1, 2 }), out));
    }

    /**
     * Returns the encoder's compressed output for img.
     */
    private static byte[] minimalPng(BufferedImage img) throws Exception {
        PngEncoder enc = new PngEncoder();
        enc.setCompressed(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        enc.write(img, out);
        return out.toByteArray();
    }
}

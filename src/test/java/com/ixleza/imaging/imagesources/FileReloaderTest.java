/*
 * Checks that a FileReloader writes its image to a TIFF file as soon as it is constructed,
 * choosing the compression by bit depth, keeping the resolution and leaving the pixels readable.
 * Each case parses the file with TiffFile and TiffDecoder, compares the pixels that image() set,
 * then disposes the reloader so the file is deleted. A second test shows an ImageSourceNode
 * reporting its size, balancing acquire and release, and on dispose removing the file and freeing
 * its image.
 */
package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.codec.tiff.TiffFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.stream.FileImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Images cached in TIFF files (G4 for 1 bit, Deflate otherwise) and the node that holds them. */
class FileReloaderTest {
    private static AtalaImage image(int type) {
        // Nine by five, with one white pixel per column at row x % 5; every other pixel keeps the
        // BufferedImage's zero default.
        BufferedImage bi = new BufferedImage(9, 5, type);
        for (int x = 0; x < 9; x++)
            bi.setRGB(x, x % 5, 0xFFFFFFFF);
        AtalaImage image = AtalaImage.fromBufferedImage(bi);
        // The horizontal and vertical resolutions differ, so the read-back check on the vertical
        // one would catch them being swapped.
        image.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH));
        return image;
    }

    @Test
    void imagesAreCachedInTiffFiles(@TempDir Path dir) throws Exception {
        // Each case pairs a BufferedImage type with the value expected in TIFF tag 259, the
        // compression tag: 4 is CCITT Group 4 and 32946 is a Deflate code. The number also goes
        // into the file name, keeping the two cases' files apart.
        int[][] cases = { { BufferedImage.TYPE_BYTE_BINARY, 4 }, { BufferedImage.TYPE_INT_RGB, 32946 } };
        for (int[] c : cases) {
            AtalaImage image = image(c[0]);
            File file = dir.resolve("cache" + c[1] + ".tif").toFile();
            // The constructor writes the file at once, which is why it can be opened on the next
            // line.
            FileReloader reloader = new FileReloader(image, file);
            try (FileImageInputStream in = new FileImageInputStream(file)) {
                TiffFile tiff = new TiffFile();
                tiff.read(in);
                // Tag 259 is read from the first image directory of the file just written.
                assertEquals(c[1], tiff.getImages().get(0).getValue(259, 0, 0));
                AtalaImage back = new TiffDecoder().read(in, null);
                assertEquals(image.getPixelFormat(), back.getPixelFormat());
                assertEquals(150.0, back.getResolution().getY());
                for (int x = 0; x < 9; x++)
                    assertEquals(image.toBufferedImage().getRGB(x, x % 5), back.toBufferedImage().getRGB(x, x % 5));
            }
            // reloading decodes through the registry, which refuses without a licence
            assertThrows(LinkageError.class, reloader::reload);
            reloader.dispose();
            assertFalse(file.exists());
        }
    }

    @Test
    void nodeDisposesItsReloaderInsteadOfReloading(@TempDir Path dir) throws Exception {
        AtalaImage image = image(BufferedImage.TYPE_INT_RGB);
        File file = dir.resolve("node.tif").toFile();
        ImageSourceNode node = new ImageSourceNode(image, new FileReloader(image, file));
        // The size is the row stride times the image's 5 rows.
        assertEquals(image.getRowStride() * 5, node.getImageSize());
        node.acquire();
        node.release();
        // One acquire balanced by one release leaves the node released.
        assertTrue(node.isReleased());
        node.dispose();
        assertFalse(file.exists());
        // the cached image is freed with the node
        assertThrows(RuntimeException.class, image::toBufferedImage);

        // a reloader over an existing file leaves the file alone
        File kept = dir.resolve("kept.tif").toFile();
        // This reloader writes kept.tif and is never disposed, so the file already exists for the
        // next one.
        new FileReloader(image(BufferedImage.TYPE_INT_RGB), kept);
        new FileReloader(kept, 0).dispose();
        assertTrue(kept.exists());
    }
}

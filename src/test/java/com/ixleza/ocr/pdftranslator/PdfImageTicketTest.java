/*
 * Builds PdfImageTicket objects from each of its three sources (an in-memory image, a byte range
 * of an already compressed stream, and a file path) and checks what getBitmap turns each into. The
 * image case checks that resolution, colour space and a default JPEG quality of 80 carry over, and
 * that a quality set later reaches the PDF image. The stream case checks that 8 bits per component
 * and the full stream length reach the PDF image. The file case checks that construction succeeds
 * with unreadable bytes, that decoding fails only in getBitmap, and that clearPath removes the
 * file.
 */
package com.ixleza.ocr.pdftranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An image, a compressed stream or a file handed to the OCR-to-PDF translator as a PDF image. */
class PdfImageTicketTest {
    @Test
    void imageBecomesAnXObjectWithTheDefaultJpegQuality() throws IOException {
        // An 8-bit grayscale image of 30 by 20 pixels, so the expected colour space is DeviceGray
        // and the width 30.
        AtalaImage image = new AtalaImage(30, 20, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        // Unequal horizontal and vertical values (300 and 200) make it visible which one
        // getResolution().getY() returns.
        image.setResolution(new Dpi(300, 200, ResolutionUnit.DOTS_PER_INCH));
        PdfImageTicket ticket = new PdfImageTicket(image, PdfImageCompressionType.DCT);
        assertEquals(200, ticket.getResolution().getY());
        assertSame(image, ticket.getImage());
        PdfImage bitmap = ticket.getBitmap();
        assertEquals(30, bitmap.getWidth());
        assertEquals(ColorspaceType.DEVICE_GRAY, bitmap.getColorSpace());
        // the ticket used to hand on a quality of 0 unless one was set
        assertEquals(80, bitmap.getJpegQuality());
        // The bitmap is fetched again after the setter, so the quality set on the ticket must
        // reach a PdfImage fetched after the change.
        ticket.setJpegQuality(35);
        assertEquals(35, ticket.getBitmap().getJpegQuality());
        // A quality of 0 is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ticket.setJpegQuality(0));
    }

    @Test
    void compressedRgbStreamBecomesAnXObjectOf8BitComponents() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 12 by 8 RGB JPEG encoded by ImageIO, so the bytes handed to the ticket are a
        // valid DCT stream.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        // Arguments are the stream, offset 0, the byte length, width 12, height 8, component count
        // 3, colour space, compression and resolution.
        PdfImageTicket ticket = new PdfImageTicket(new ByteArrayImageInputStream(jpeg.toByteArray()), 0, jpeg.size(),
                12, 8, 3, PdfColorSpace.RGB, PdfImageCompressionType.DCT, new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH));
        // A ticket built from a stream holds no image object, so getImage returns null.
        assertNull(ticket.getImage());
        // the component count (3) was passed on as the bits per component
        PdfImage bitmap = ticket.getBitmap();
        assertEquals(8, bitmap.getBitsPerComponent());
        assertEquals(ColorspaceType.DEVICE_RGB, bitmap.getColorSpace());
        // The image's stream has the whole JPEG's length, so the range from offset 0 to
        // jpeg.size() arrives in full.
        assertEquals(jpeg.size(), bitmap.getStream().length());
    }

    @Test
    void fileIsDecodedThroughTheLicensedRegistryAndDeletedWhenCleared(@TempDir Path dir) throws IOException {
        // Three bytes that are no real image, written as page.jpg under the per-test temporary
        // folder.
        Path file = Files.write(dir.resolve("page.jpg"), new byte[] { 1, 2, 3 });
        // Construction with FLATE compression and a 10 by 10 size succeeds despite the bad bytes,
        // since nothing is decoded until getBitmap.
        PdfImageTicket ticket = new PdfImageTicket(file.toString(), PdfImageCompressionType.FLATE, 10, 10,
                new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH));
        // decoding goes through the registered decoders, which refuse without a licence
        assertThrows(LinkageError.class, ticket::getBitmap);
        // clearPath deletes the file from disk even after the decode failed.
        ticket.clearPath();
        assertEquals(false, Files.exists(file));
    }
}

/*
 * Places image resources through GlobalResources and a page's LocalResources and checks the
 * ImageXObject that the local image manager builds. The cases are the written dictionary, stream
 * bytes and soft mask; the fax parameters and gray space of a one-bit mask; and the colour table
 * of a paletted image. The placed helper stores a 2x2 image, and an optional mask, in temp-file
 * streams, registers it globally, maps it to a local name and returns the XObject. A test that
 * writes must give the stored streams to the objects before writing and release them afterwards.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.IndirectObject;
import com.ixleza.pdfdoc.midlevel.ImageXObject;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDictionaryEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfHexStringWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.WrittenObjects;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class PdfLocalImageManagerTest {
    private final GlobalResources globals = new GlobalResources();
    /**
     * All placements in a test share this one local resource set.
     */
    private final LocalResources local = new LocalResources(new HashMap<Object, String>(), null);
    /**
     * Holds the resource placed last, so a test can reach its streams and dispose it.
     */
    private PdfImageResource resource;

    private static StoredStream stored(byte[] data) throws IOException {
        StoredStream stream = new TempFileStreamProvider().makeStream();
        // The write needs an acquire; the release that follows lets a later acquire reopen the
        // data from its start, as the temp-file stream test shows.
        stream.acquire().write(data);
        stream.release();
        return stream;
    }

    /** The image XObject the page's image manager makes for a new image resource. */
    private ImageXObject placed(PdfImageCodec codec, PdfImageColorSpaceInfo cs, byte[] mask, boolean soft) throws IOException {
        // 2 by 2 pixels, one component per channel of the colour space, 8 bits each, and the codec
        // with no further parameters.
        PdfImageInformation info = new PdfImageInformation(2, 2, cs.getChannels(), 8, new PdfImageCompression(codec, null), cs);
        resource = new PdfImageResource(info,
            new PdfCompressedImageStreamProvider(stored(new byte[] { 1, 2, 3, 4 }), mask == null ? null : stored(mask), soft));
        String name = globals.getImages().add(resource);
        String localName = local.getImages().localResourceNameForGlobalResource(name, globals);
        // Asking again for the same global name returns the same local name, so a resource is
        // mapped only once per page.
        assertEquals(localName, local.getImages().localResourceNameForGlobalResource(name, globals));
        return local.getImages().getResources().get(localName).getImage();
    }

    private static String name(PdfDictionary dict, String key) {
        // Name values come back without their slash, for example XObject.
        return ((PdfDictionaryEntry) dict.get(key)).getValue();
    }

    @Test
    void writesAnImageResourceWithItsSoftMask() throws IOException {
        ImageXObject image = placed(PdfImageCodec.FLATE, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, null),
            new byte[] { 9, 9 }, true);
        // as the document's saver does, the objects written get the stored data
        image.setStream(resource.getImageProvider().getImageStream().acquire());
        image.getSMask().setStream(resource.getImageProvider().getMaskStream().acquire());
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // Writing the image also writes the mask it refers to, since both are then looked up by
        // reference.
        writer.writeObjectEarly(image);
        // The releases come only after writing, because the writer reads both streams.
        resource.getImageProvider().getImageStream().release();
        resource.getImageProvider().getMaskStream().release();
        byte[] file = out.toArray();
        // The writer's cross-reference table lets each object be read back from the bytes by its
        // reference.
        WrittenObjects objects = new WrittenObjects(file, writer.getXrefTable());

        PdfDictionary written = objects.get(writer.getReference(image));
        assertEquals("XObject", name(written, "Type"));
        assertEquals("Image", name(written, "Subtype"));
        assertEquals(2, ((PdfNumber) written.get("Width")).getIValue());
        assertEquals(8, ((PdfNumber) written.get("BitsPerComponent")).getIValue());
        assertEquals("DeviceRGB", name(written, "ColorSpace"));
        assertEquals("FlateDecode", ((PdfDictionaryEntry) ((com.ixleza.pdfdoc.midlevel.PdfArray) written.get("Filter")).get(0)).getValue());
        // The stored bytes appear unchanged at the stream start, so data already marked
        // FlateDecode is copied and not coded again.
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Arrays.copyOfRange(file, (int) written.getStreamStart(), (int) written.getStreamStart() + 4));
        PdfDictionary mask = objects.get(writer.getReference(image.getSMask()));
        // The image's SMask entry points at the object number the writer gave the mask.
        assertEquals(((IndirectObject) written.get("SMask")).getId(), writer.getReference(image.getSMask()).getID());
        assertEquals("DeviceGray", name(mask, "ColorSpace"));
        // The length equals the two stored mask bytes.
        assertEquals(2, ((PdfNumber) mask.get("Length")).getIValue());
        // Disposed last, after both streams were released.
        resource.dispose();
    }

    @Test
    void bilevelMaskGetsFaxParametersAndStaysGray() throws IOException {
        // under a JPEG image as under a CCITT one, the CCITT-coded mask needs its own parameters
        ImageXObject jpeg = placed(PdfImageCodec.DCT, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, null), new byte[1], false);
        // PdfArray here is the internals type imported above, not the midlevel one named in full
        // in the first test.
        assertTrue(jpeg.getMask().getExtraEntries().values().stream().anyMatch(v -> v instanceof PdfArray));
        ImageXObject fax = placed(PdfImageCodec.CCITT_GROUP_4, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, null), new byte[1], false);
        assertTrue(fax.getMask().getExtraEntries().values().stream().anyMatch(v -> v instanceof PdfArray));
        // For the fax image the mask has no colour-space array, only DeviceGray, at 1 bit per
        // component.
        assertNull(fax.getMask().getColorSpaceArray());
        assertEquals(ColorspaceType.DEVICE_GRAY, fax.getMask().getColorSpace());
        assertEquals(1, fax.getMask().getBitsPerComponent());
    }

    @Test
    void paletteTableIsInThePaletteColourSpace() throws IOException {
        // Two CMYK entries: plain black, and full cyan with half magenta.
        List<PdfColor> palette = Arrays.asList(new PdfCmykColor(0, 0, 0, 1), new PdfCmykColor(1, 0.5, 0, 0));
        // No codec and no mask; the palette travels in the colour-space info.
        ImageXObject image = placed(PdfImageCodec.NONE, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, null, palette), null, false);
        PdfArray cs = image.getColorSpaceArray();
        // An Indexed array holds the base space, the highest index (2 entries minus 1, so 1) and
        // then the table.
        assertEquals(Arrays.asList(ColorspaceType.INDEXED, ColorspaceType.DEVICE_CMYK, 1), cs.subList(0, 3));
        // Each component is scaled from 0..1 to 0..255 with the fraction dropped: 0.5 x 255 =
        // 127.5 becomes 127. Four bytes per CMYK entry gives 8 in all.
        assertArrayEquals(new byte[] { 0, 0, 0, (byte) 255, (byte) 255, 127, 0, 0 }, ((PdfHexStringWriter) cs.get(3)).getData());
    }
}

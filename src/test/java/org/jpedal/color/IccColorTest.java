/*
 * Converts CMYK colours to RGB through IccColor, from float components, from string values, from a
 * packed pixel buffer and through a created image, and checks each result against a known colour.
 */
package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class IccColorTest {

    /** the profile set-up looks its file up under a hidden property name, so a space is given first */
    private static IccColor cmyk() {
        // iccSpace is static, so this setting stays for every later IccColor in the same JVM.
        IccColor.iccSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        return new IccColor();
    }

    @Test
    void convertsCmykColoursPixelsAndImagesToRgb() {
        IccColor color = cmyk();

        color.setComponents(new float[] { 0, 0, 0, 0 }, 4);
        assertEquals(Color.WHITE.getRGB(), color.currentColor.getRGB());
        color.setComponents(new float[] { 1, 0, 0, 0 }, 4);
        // Full cyan removes all red, leaving green and blue at 255.
        assertEquals(new Color(0, 255, 255), color.currentColor);
        color.setValues(new String[] { "0", "1", "0", "0.5" }, 4);
        // Full magenta removes green, and black at 0.5 halves the rest: 255 * 0.5 = 127.5,
        // expected rounded to 128.
        assertEquals(new Color(128, 0, 128), color.currentColor);
        // fewer than four values: the rest stay at full ink
        color.setComponents(new float[] { 0 }, 1);
        assertEquals(Color.BLACK.getRGB(), color.currentColor.getRGB());

        // Three pixels of four bytes each: no ink (white), full cyan, and full yellow plus full
        // black (black).
        byte[] pixels = { 0, 0, 0, 0, (byte) 255, 0, 0, 0, 0, 0, (byte) 255, (byte) 255 };
        // The output holds three bytes per pixel, so 12 input bytes become 9.
        assertArrayEquals(new byte[] { (byte) 255, (byte) 255, (byte) 255, 0, (byte) 255, (byte) 255, 0, 0, 0 },
                color.convertToRgb(pixels, 3, 1, false));

        // Width 3, height 1, 8 bits per component and 4 components; the alpha byte is masked off
        // in the comparisons.
        BufferedImage image = color.createImage(pixels, 3, 1, null, 8, 4, false, null);
        assertEquals(0xFFFFFF, image.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x00FFFF, image.getRGB(1, 0) & 0xFFFFFF);
        assertEquals(0x000000, image.getRGB(2, 0) & 0xFFFFFF);
    }
}

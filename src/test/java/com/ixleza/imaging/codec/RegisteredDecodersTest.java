/*
 * Checks that registry lookups and the AtalaImage stream constructor all fail once the registry
 * class cannot initialise. A small PNG is made first with DecodersTest.write, so each call gets
 * real image bytes and can only fail on the registry itself.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The registry checks the imaging licence when it loads, so it (and decoding through it) refuses. */
class RegisteredDecodersTest {
    @Test
    void registryAndDecodingConstructorsRefuse() throws Exception {
        byte[] png = DecodersTest.write("png", null, false, new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
        // the licence failure in the static initializer leaves the class unusable (a LinkageError)
        assertThrows(LinkageError.class, RegisteredDecoders::getDecoders);
        // The first access throws ExceptionInInitializerError and later ones throw
        // NoClassDefFoundError; both are LinkageErrors, so one type covers every call in any
        // order.
        assertThrows(LinkageError.class, () -> RegisteredDecoders.getDecoder(DecodersTest.stream(png)));
        // The AtalaImage constructor goes through the same registry, so it meets the same error.
        assertThrows(LinkageError.class, () -> new AtalaImage(DecodersTest.stream(png), null));
    }
}

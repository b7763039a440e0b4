/*
 * Checks that loading PageImageWriter fails during class initialisation.
 */
package org.jpedal.examples.renderToG2;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PageImageWriterTest {

    @Test
    void stopsAtItsHiddenSetUp() {
        // the path separator is read from a system property whose (hidden) name is empty
        Throwable e = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("org.jpedal.examples.renderToG2.PageImageWriter"));
        // Class.forName runs the static setup and wraps its failure in
        // ExceptionInInitializerError; the cause must be IllegalArgumentException.
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
    }
}

/*
 * Checks that ViewerOptions.validate accepts enabled options whose input path names an existing
 * file, and rejects them once the path names a file that does not exist.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerOptionsTest {

    /** An existing input file is valid, a missing one is not */
    @Test
    void validateNeedsTheInputFile(@TempDir File dir) throws Exception {
        final File input = new File(dir, "in.pdf");
        // the file must exist before validating, so an empty one is made in the temporary
        // directory.
        assertTrue(input.createNewFile());
        final ViewerOptions options = new ViewerOptions();
        options.setEnabled(true);
        options.setInputPath(input.getPath());
        assertTrue(options.validate());
        options.setInputPath(new File(dir, "missing.pdf").getPath());
        assertFalse(options.validate());
    }
}

/*
 * Checks what AppearanceStreamRenderer leaves after running over a default-appearance string, and
 * that the static toDAString fails with IllegalCharsetNameException for a Helvetica 12 appearance.
 * The renderer's state after run is read through getGState, and only its font name and fill colour
 * are checked.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.midlevel.GraphicsState;

import java.nio.charset.IllegalCharsetNameException;

import org.junit.jupiter.api.Test;

class AppearanceStreamRendererTest {
    @Test
    void hiddenCharsetNamesLeaveTheDefaultStateAndStopToDAString() {
        // the charset name is a hidden string: the constructor's input stays empty, so the run
        // leaves the initial graphics state
        AppearanceStreamRenderer renderer = new AppearanceStreamRenderer("/Helv 12 Tf 0 0 1 rg");
        renderer.run(null, null);
        GraphicsState gs = renderer.getGState();
        assertNull(gs.getFontName());
        // The fill colour has one channel of 0, not the three operands that the string's rg
        // operator carries, so that operator never reached the state.
        assertArrayEquals(new double[] { 0 }, gs.getFillColor().getChannels());
        // toDAString writes its operators, then stops at Charset.forName of the hidden name
        assertThrows(IllegalCharsetNameException.class,
            () -> AppearanceStreamRenderer.toDAString(new PdfTextAppearance("Helv", 12), name -> name));
    }
}

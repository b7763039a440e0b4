/*
 * Runs content-stream operators through ContentRunner, replays the display list it builds into a
 * StateCollector, and checks the graphics state left at the end. The cases cover a default
 * appearance string and save and restore with operators whose operands do not fit. A third case
 * round-trips the content that ContentGraphics writes for a text appearance.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ContentRunnerTest {
    static GraphicsState run(byte[] content) throws Exception {
        ByteArrayImageInputStream in = new ByteArrayImageInputStream(content);
        // The runner and its PdfCharUtil read from the same input stream, and the first two
        // arguments are null.
        ContentRunner runner = new ContentRunner(null, null, in, new PdfCharUtil(in));
        runner.run();
        StateCollector collector = new StateCollector();
        // The state is read from the collector after replaying the display list, not from the
        // runner itself.
        runner.getGraphics().getDisplayList().rip(collector);
        return collector.getGS().getCurrent();
    }

    static GraphicsState run(String content) throws Exception {
        return run(content.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void runsADefaultAppearanceString() throws Exception {
        GraphicsState gs = run("/Helv 12 Tf 0 0 1 rg 2 Tr");
        assertEquals("Helv", gs.getFontName());
        assertEquals(12, gs.getFontSize());
        assertEquals("DeviceRGB", gs.getFillColor().getColorSpace());
        assertArrayEquals(new double[] { 0, 0, 1 }, gs.getFillColor().getChannels());
        // Only the fill is set here, so the stroke keeps its one-channel value 0 and horizontal
        // scaling keeps its 100.
        assertArrayEquals(new double[] { 0 }, gs.getStrokeColor().getChannels());
        assertEquals(2, gs.getTextRenderMode());
        assertEquals(100, gs.getHorizontalScaling());
    }

    @Test
    void savesRestoresAndPassesOverWhatDoesNotFit() throws Exception {
        // q saves and Q restores, so the green stroke and the inner cm are undone. "/F1 Tf" lacks
        // its size and "1 2 rg" has two of its three operands, so both are passed over, as are the
        // unmatched Q and the comment up to its line end.
        GraphicsState gs = run("2 0 0 2 10 20 cm 3 w [3 1] 2 d /CS0 cs 0.5 0.25 sc q 0 1 0 RG 1 0 0 1 5 5 cm Q "
            + "(skipped) Tj 2 J 0.5 g /F1 Tf 1 2 rg /P0 scn Q % comment\n 7 Tz");
        assertArrayEquals(new double[] { 2, 0, 0, 2, 10, 20 }, gs.getCTM().getMatrix());
        assertEquals(3, gs.getLineWidth());
        assertArrayEquals(new double[] { 3, 1 }, gs.getDashPattern());
        assertEquals(2, gs.getDashPhase());
        assertEquals(2, gs.getLineCap());
        assertArrayEquals(new double[] { 0 }, gs.getStrokeColor().getChannels());
        // 0.5 g replaced the CS0 fill, and the later rg and scn left it as it was.
        assertArrayEquals(new double[] { 0.5 }, gs.getFillColor().getChannels());
        assertNull(gs.getFontName());
        // 7 Tz after the comment still runs.
        assertEquals(7, gs.getHorizontalScaling());
        gs = run("/CS0 CS 0.5 0.25 SC");
        // The stroke keeps the resource name of its color space and both of its channels.
        assertEquals("CS0", gs.getStrokeColor().getColorSpaceResourceName());
        assertArrayEquals(new double[] { 0.5, 0.25 }, gs.getStrokeColor().getChannels());
    }

    @Test
    void readsBackWhatContentGraphicsWritesForATextAppearance() throws Exception {
        PdfTextAppearance tfa = new PdfTextAppearance("Times Roman", 9.5);
        tfa.setCharacterSpacing(0.25);
        tfa.setWordSpacing(-1);
        tfa.setHorizontalScaling(80);
        tfa.setLeading(11);
        tfa.setRise(3);
        tfa.setRenderMode(PdfTextRenderMode.FILL_STROKE);
        tfa.setStrokeColor(new PdfCmykColor(0, 0.5, 1, 0));
        tfa.setFillColor(new PdfRgbColor(1, 0.5, 0));
        // The matrix is applied later with transform, so it reads back as the CTM.
        tfa.setMatrix(PdfTransform.translate(4, -2));
        // the calls AppearanceStreamRenderer.toDAString makes
        ContentGraphics graphics = new ContentGraphics();
        graphics.beginText();
        graphics.setCharSpacing(tfa.getCharacterSpacing());
        graphics.setWordSpacing(tfa.getWordSpacing());
        graphics.setTextHorizontalScalePercentage(tfa.getHorizontalScaling());
        graphics.setTextLeading(tfa.getLeading());
        graphics.setTextRise(tfa.getRise());
        graphics.setTextRenderingMode(tfa.getRenderMode().toMLTextRenderMode());
        graphics.setStrokeColor(tfa.getStrokeColor());
        graphics.setColor(tfa.getFillColor());
        graphics.setFont(tfa.getFontName(), tfa.getFontSize());
        graphics.transform(tfa.getMatrix());
        graphics.endText();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // Writes the operators collected above as content bytes, which run then reads back.
        graphics.internalToStream(out);

        GraphicsState gs = run(out.toArray());
        assertEquals("Times Roman", gs.getFontName());
        assertEquals(9.5, gs.getFontSize());
        assertArrayEquals(new double[] { 0.25, -1, 80, 11, 3 }, new double[] { gs.getCharSpacing(),
            gs.getWordSpacing(), gs.getHorizontalScaling(), gs.getLeading(), gs.getRise() });
        // Both sides are turned into the same numeric render mode before they are compared.
        assertEquals(PdfTextRenderMode.FILL_STROKE.toMLTextRenderMode(), gs.getTextRenderMode());
        assertArrayEquals(((ResourceColor)tfa.getStrokeColor()).getChannels(), gs.getStrokeColor().getChannels());
        // The CMYK stroke color comes back under the DeviceCMYK color space.
        assertEquals("DeviceCMYK", gs.getStrokeColor().getColorSpace());
        assertArrayEquals(((ResourceColor)tfa.getFillColor()).getChannels(), gs.getFillColor().getChannels());
        assertArrayEquals(tfa.getMatrix().getMatrix(), gs.getCTM().getMatrix());
    }
}

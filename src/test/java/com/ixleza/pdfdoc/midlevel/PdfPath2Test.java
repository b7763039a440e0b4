/*
 * Walks PdfPath2 through its drawing rules. A line or curve before any move throws PdfException,
 * and a second move replaces the pending one. Closing twice adds only one CLOSE, and closing
 * returns the current point to the start of the subpath.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import org.junit.jupiter.api.Test;

class PdfPath2Test {
    @Test
    void buildsAPathAndTracksTheCurrentPoint() {
        PdfPath2 path = new PdfPath2();
        assertThrows(PdfException.class, () -> path.lineTo(1, 1));
        assertThrows(PdfException.class, () -> path.curveTo(1, 1, 2, 2, 3, 3));
        path.moveTo(0, 0);
        path.moveTo(1, 1); // replaces the pending move
        path.lineTo(2, 1);
        path.curveTo(3, 1, 4, 2, 5, 5);
        assertEquals(new PdfPoint(5, 5), path.getCurrentPoint());
        path.closePath();
        path.closePath(); // a closed path stays as it is
        // The four elements are the second move, the line, the curve and a single close.
        assertEquals(4, path.size());
        assertEquals(PathAction.CLOSE, path.get(3).getAction());
        assertEquals(new PdfPoint(1, 1), path.getCurrentPoint());
    }
}

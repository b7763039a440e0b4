/*
 * Checks that a Quadrilateral gets its four corners from a rectangle, from eight floats, or from
 * eight doubles read at an offset, that its bounds enclose every corner, and that arrays holding
 * other than eight values are refused with IllegalArgumentException.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class QuadrilateralTest {
    @Test
    void cornersFromARectangleAndBoundsOfASkewedQuad() {
        // The width is negative, so the rectangle spans x 6 to 10; the corners are expected in
        // that normalised order: (6,20), (10,20), (10,26), (6,26), and bounds (6,20) with size 4 x
        // 6.
        Quadrilateral fromRect = new Quadrilateral(new Rectangle2D.Float(10, 20, -4, 6));
        assertEquals(new Point2D.Float(6, 20), fromRect.getP1());
        assertEquals(new Point2D.Float(10, 20), fromRect.getP2());
        assertEquals(new Point2D.Float(10, 26), fromRect.getP3());
        assertEquals(new Point2D.Float(6, 26), fromRect.getP4());
        assertEquals(new Rectangle2D.Float(6, 20, 4, 6), fromRect.getBounds());

        // Offset 2 skips the two 99s, giving the points (1,5), (7,2), (9,8), (3,11); bounds run x
        // 1..9 and y 2..11, so width 8 and height 9.
        Quadrilateral skewed = new Quadrilateral(new double[] { 99, 99, 1, 5, 7, 2, 9, 8, 3, 11 }, 2);
        assertEquals(new Point2D.Float(1, 5), skewed.getP1());
        assertEquals(new Point2D.Float(3, 11), skewed.getP4());
        assertEquals(new Rectangle2D.Float(1, 2, 8, 9), skewed.getBounds());
        assertEquals(skewed.getBounds(), new Quadrilateral(new float[] { 1, 5, 7, 2, 9, 8, 3, 11 }).getBounds());

        // Seven floats, nine doubles, and nine doubles read from offset 2 (seven left) must all be
        // refused.
        assertThrows(IllegalArgumentException.class, () -> new Quadrilateral(new float[7]));
        assertThrows(IllegalArgumentException.class, () -> new Quadrilateral(new double[9]));
        assertThrows(IllegalArgumentException.class, () -> new Quadrilateral(new double[9], 2));
    }
}

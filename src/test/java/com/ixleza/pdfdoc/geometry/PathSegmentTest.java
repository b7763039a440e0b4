/*
 * Checks two behaviours of path segments. First, a quadratic curveTo segment must come out as a
 * cubic PDF curve operation, both plainly and through a transform that maps every point it emits.
 * Second, equal segments and equal line styles must hash and compare as one key.
 */
package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfLineCapStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfLineJoinStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathSegmentTest {
    @Test
    void quadraticSegmentsBecomeCubicCurves() {
        // A moveTo to the origin gives the curve its start point; curveTo with two points takes a
        // control point and then an end point.
        List<PathSegment> segments = Arrays.asList(PathSegment.moveTo(0, 0), PathSegment.curveTo(new PdfPoint(3, 3), new PdfPoint(6, 0)));
        PdfPathOperation curve = PathSegment.appendToPdfPath(new PdfPath(PdfColorFactory.fromGray(0)), segments).getPathOperations().get(1);
        assertEquals(PathAction.CURVE, curve.getAction());
        // Each cubic control point lies two thirds of the way from an end point to the quadratic
        // control: (0,0)+2/3·(3,3) = (2,2) and (6,0)+2/3·(-3,3) = (4,2).
        assertEquals(Arrays.asList(new PdfPoint(2, 2), new PdfPoint(4, 2), new PdfPoint(6, 0)), curve.getPoints());

        // the same through a transform that doubles and moves
        PdfTransform t = PdfTransform.translate(10, 0);
        // After concat, points are scaled first and then moved, so (x,y) maps to (2x+10, 2y): the
        // control (2,2) becomes (14,4).
        t.concat(PdfTransform.scale(2, 2));
        PdfPathOperation moved = PathSegment.appendToPdfPathWithTransform(new ArrayList<PdfPathOperation>(), t, segments).get(1);
        assertEquals(Arrays.asList(new PdfPoint(14, 4), new PdfPoint(18, 4), new PdfPoint(22, 0)), moved.getPoints());
        // The inverse undoes both steps in reverse order: ((16-10)/2, 3/2) = (3, 1.5).
        assertEquals(new PdfPoint(3, 1.5), t.getInverse().transform(new PdfPoint(16, 3)));
    }

    @Test
    void equalSegmentsAndLineStylesAreOneKeyInAHashSet() {
        // The lookups use new, equal instances, including a fresh dash array, so both classes must
        // compare and hash by value, and the array by its content.
        HashSet<Object> set = new HashSet<Object>(Arrays.asList(PathSegment.curveTo(new PdfPoint(1, 2), new PdfPoint(3, 4)),
            new PdfLineStyle(2, PdfLineCapStyle.ROUND, PdfLineJoinStyle.BEVEL, 10, new double[] { 3, 1 }, 1)));
        assertTrue(set.contains(PathSegment.curveTo(new PdfPoint(1, 2), new PdfPoint(3, 4))));
        assertTrue(set.contains(new PdfLineStyle(2, PdfLineCapStyle.ROUND, PdfLineJoinStyle.BEVEL, 10, new double[] { 3, 1 }, 1)));
    }
}

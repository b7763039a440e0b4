/*
 * Represents one step of a vector path as an action plus its points, and turns such steps into PDF
 * path operations, optionally through a PdfTransform. Segments are built only through the static
 * factories, which fix how many points each action carries: one for a move or line, two for a
 * curve (control point, then end point), none for a close. Converting a curve needs the previous
 * segment, because the curve starts at that segment's destination. appendToPdfPath and
 * appendToPdfPathWithTransform walk a sequence in order and hand each segment its predecessor.
 * equals and hashCode compare the action and the coordinates, so segments with equal values match
 * as set or map keys.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One segment of a path: a move, a line, a curve or a close, with its points.
 */

@AtalaInternal
public class PathSegment implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Held in construction order; for a curve index 0 is the control point and index 1 the end
     * point, which getDestinationPoint, transform and both converters rely on.
     */
    private List<PdfPoint> points;
    private SegmentType action;
    /**
     * Private so that only the factories choose the point count for an action; the varargs are
     * copied into a fresh list sized to their count.
     */
    private PathSegment(SegmentType type, PdfPoint... points)
    {
        setAction(type);
        setPoints(new ArrayList<PdfPoint>(points.length));
        for (PdfPoint point : points)
        {
            getPoints().add(point);
        }
    }
    public final List<PdfPoint> getPoints() {
        return points;
    }
    private void setPoints(List<PdfPoint> value) {
        points = value;
    }

    public final SegmentType getAction() {
        return action;
    }
    private void setAction(SegmentType value) {
        action = value;
    }

    /**
     * Gives where the pen ends after this segment: the second point of a curve, or the only point
     * of a line or move. A close, or any other action, throws PdfException because it carries no
     * such point.
     */
    public PdfPoint getDestinationPoint()
    {
        if (getAction() == SegmentType.CURVE)
            return getPoints().get(1);
        if (!((getAction() == SegmentType.LINE) || (getAction() == SegmentType.MOVE)))
            throw new PdfException(strings[1]);
        return getPoints().get(0);
    }

    public static PathSegment moveTo(PdfPoint point)
    {
        return new PathSegment(SegmentType.MOVE, point);
    }

    public static PathSegment moveTo(double x, double y)
    {
        return new PathSegment(SegmentType.MOVE, new PdfPoint(x, y));
    }

    public static PathSegment lineTo(PdfPoint point)
    {
        return new PathSegment(SegmentType.LINE, point);
    }

    public static PathSegment lineTo(double x, double y)
    {
        return new PathSegment(SegmentType.LINE, new PdfPoint(x, y));
    }

    public static PathSegment close()
    {
        return new PathSegment(SegmentType.CLOSE);
    }

    public static PathSegment curveTo(PdfPoint cp1, PdfPoint cp2)
    {
        return new PathSegment(SegmentType.CURVE, cp1, cp2);
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder();
        str.append(strings[4]);
        for (PdfPoint pt : getPoints())
        {
            str.append(String.format(strings[3], pt.getX(), pt.getY()));
        }
        str.append(getAction());
        return str.toString();
    }
    /**
     * Two segments are equal when the action, the point count and each coordinate pair, taken in
     * order, match; coordinates are compared with ==, so 0.0 and -0.0 count as equal.
     */
    @Override
    public boolean equals(Object other)
    {
        PathSegment otherSegment = TypeCast.as(other, PathSegment.class);
        if (null == otherSegment)
        {
            return false;
        }
        if (otherSegment.getAction() != getAction())
        {
            return false;
        }
        if (otherSegment.getPoints().size() != getPoints().size())
        {
            return false;
        }
        for (int i = 0; i < getPoints().size(); i++)
        {
            if (otherSegment.getPoints().get(i).getX() == getPoints().get(i).getX() && otherSegment.getPoints().get(i).getY() == getPoints().get(i).getY())
                continue;
            else
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each x and y into the running value with factor 31 in point order, so the same
        // points in a different order usually hash differently.
        int hash = getAction() == null ? 0 : getAction().hashCode();
        for (PdfPoint pt : getPoints())
        {
            // + 0.0 hashes -0.0 as 0.0, which equals compares as the same value
            hash = 31 * (31 * hash + Double.hashCode(pt.getX() + 0.0)) + Double.hashCode(pt.getY() + 0.0);
        }
        return hash;
    }

    /**
     * Returns the point two thirds of the way from source to destination; for source (0,0) and
     * destination (3,3) that is (2,2).
     */
    private static PdfPoint interpolateTwoThirds(PdfPoint source, PdfPoint destination)
    {
        DoublePoint interp = DoublePoint.lerp(source.getX(),
        		source.getY(),
        		destination.getX(),
        		destination.getY(),
                (2.0D / 3.0D));
        return new PdfPoint(interp.getX(), interp.getY());
    }

    /**
     * When this is a curve, prev must be present and must end at a point: a null prev fails on the
     * call, and a close as prev throws PdfException from getDestinationPoint. The other actions
     * ignore prev.
     */
    public PdfPathOperation toPdfPathOperation(PathSegment prev)
    {
        switch (getAction())
        {
            case CLOSE:
                return PdfPathOperation.close();
            case LINE:
                return PdfPathOperation.lineTo(getPoints().get(0));
            case MOVE:
                return PdfPathOperation.moveTo(getPoints().get(0));
            case CURVE:
                // the segment's single control point is turned into two cubic control points,
                // each two thirds of the way from an end point towards it
                PdfPoint inbetween;
                // use the end point of the previous segment as the starting point
                inbetween = interpolateTwoThirds(prev.getDestinationPoint(), getPoints().get(0));

                // Worked example: from (0,0) with control (3,3) and end (6,0), the first control
                // becomes (2,2) and this one (4,2), so the cubic traces the same curve as the
                // single-control form.
                PdfPoint inbetween2 = interpolateTwoThirds(getPoints().get(1), getPoints().get(0));
                return PdfPathOperation.curveTo(inbetween, inbetween2, getPoints().get(1));
            default:
                throw new PdfException(strings[2] + getAction().toString());
        }
    }
    /**
     * Same conversion as the overload above, but the two-thirds interpolation is done on the
     * untransformed points, and only the three resulting points go through converter.
     */
    public PdfPathOperation toPdfPathOperation(PathSegment prev, PdfTransform converter)
    {
        switch (getAction())
        {
            case CLOSE:
                return PdfPathOperation.close();
            case LINE:
                return PdfPathOperation.lineTo(converter.transform(getPoints().get(0)));
            case MOVE:
                return PdfPathOperation.moveTo(converter.transform(getPoints().get(0)));
            case CURVE:
                PdfPoint prevEnd = prev.getDestinationPoint();
                PdfPoint cp1 = getPoints().get(0);
                PdfPoint dpt = getPoints().get(1);
                prevEnd = interpolateTwoThirds(prevEnd, cp1);
                cp1 = interpolateTwoThirds(dpt, cp1);
                return PdfPathOperation.curveTo(converter.transform(prevEnd), converter.transform(cp1), converter.transform(dpt));
            default:
                throw new PdfException(strings[0] + getAction().toString());
        }
    }

    /**
     * Feeds each segment its predecessor, starting from null, so the first segment must not be a
     * curve; operations go into the path's own list, and the same path is returned.
     */
    public static PdfPath appendToPdfPath(PdfPath path, Iterable<PathSegment> segments)
    {
        PathSegment last = null;
        for (PathSegment segment : segments)
        {
            path.getPathOperations().add(segment.toPdfPathOperation(last));
            last = segment;
        }
        return path;
    }
    /**
     * Like appendToPdfPath, but adds transformed operations to the given list, which is also the
     * return value.
     */
    public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> oplist, PdfTransform converter, Iterable<PathSegment> segments)
    {
        PathSegment last = null;
        for (PathSegment segment : segments)
        {
            oplist.add(segment.toPdfPathOperation(last, converter));
            last = segment;
        }
        return oplist;
    }
    /**
     * Builds a new segment with each point mapped through converter; a close has no points, so the
     * same instance is returned.
     */
    public PathSegment transform(PdfTransform converter)
    {
        switch (getAction())
        {
            case CLOSE:
                return this;
            case LINE:
                return PathSegment.lineTo(converter.transform(getPoints().get(0)));
            case MOVE:
                return PathSegment.moveTo(converter.transform(getPoints().get(0)));
            case CURVE:
                return PathSegment.curveTo(converter.transform(getPoints().get(0)), converter.transform(getPoints().get(1)));
            default:
                throw new PdfException(strings[5] + getAction().toString());
        }
    }

    /**
     * Filled once by the static block below during class initialisation, before any method can
     * read it.
     */
    private static final String[] strings;
    static {
        // the literals are masked by XOR with a five-value key
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 93;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes each decoded text share the pooled instance of an equal string.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

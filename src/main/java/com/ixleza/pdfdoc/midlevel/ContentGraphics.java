/*
 * Builds a content stream as text in memory: each method appends one operator line with its
 * operands. Numbers are formatted to one of four precisions, chosen by what the number measures.
 * Path construction operators are held apart and reach the content only together with the operator
 * that paints or ends the path. The deferred stream object and internalToStream both return only
 * the bytes written so far, so content added after either call is not in what they returned.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the operators of a content stream. The content goes into the file through its deferred
 * stream object, which holds the operators written so far.
 */
public class ContentGraphics
{
    /**
     * Holds the committed operator text, encoded one byte per character.
     */
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    /** The construction operators of the current path, held until its painting or clipping operator. */
    private final StringBuilder path = new StringBuilder();
    /**
     * The maximum number of digits after the decimal point for each kind of number; trailing zeros
     * are dropped, so fewer digits may appear.
     */
    private int matrixPrecision = 5;
    private int linePrecision = 5;
    private int fontPrecision = 5;
    private int colorPrecision = 5;

    /**
     * Each getStream call snapshots the bytes present at that moment, so all operators must be
     * written before the object's stream is read.
     */
    private final PdfObjectBase deferredStream = new PdfObjectBase()
    {
        @Override
        public ImageInputStream getStream()
        {
            return new ByteArrayImageInputStream(content.toByteArray());
        }
    };

    /**
     * The stream object that stands for this content in the file.
     */
    public final PdfObjectBase getDeferredStream()
    {
        return deferredStream;
    }

    /**
     * Writes the operators written so far.
     */
    public final void internalToStream(ImageOutputStream stream) throws IOException
    {
        stream.write(content.toByteArray());
    }

    public final void setMatrixPrecision(int value)
    {
        matrixPrecision = value;
    }

    public final void setLinePrecision(int value)
    {
        linePrecision = value;
    }

    public final void setFontPrecision(int value)
    {
        fontPrecision = value;
    }

    public final void setColorPrecision(int value)
    {
        colorPrecision = value;
    }

    private static String number(double value, int precision)
    {
        // Locale.ROOT keeps the decimal separator a dot in every locale.
        String s = String.format(Locale.ROOT, "%." + precision + "f", value);
        // The dot check keeps integer output such as 10 at precision 0 from losing its zeros.
        // Otherwise 1.50000 becomes 1.5 and 2.00000 becomes 2, while -0.000001 at precision 5
        // formats as -0.00000, ends as -0, and is then mapped to 0.
        if (s.indexOf('.') >= 0)
            s = s.replaceFirst("0+$", "").replaceFirst("\\.$", "");
        return s.equals("-0") ? "0" : s;
    }

    private void op(int precision, String operator, double... operands)
    {
        write(operation(precision, operator, operands));
    }

    private static String operation(int precision, String operator, double... operands)
    {
        StringBuilder b = new StringBuilder();
        for (double operand : operands)
            b.append(number(operand, precision)).append(' ');
        // Operands come before the operator, separated by spaces, and each operation takes its own
        // line, so moveTo(1, 2.5) gives "1 2.5 m".
        return b.append(operator).append('\n').toString();
    }

    /**
     * Writes the held path and the operator that paints or clips it.
     */
    private void paint(String operator)
    {
        // The held path is written together with its operator and then cleared so the next path
        // starts empty; with no path held, only the operator is written.
        write(path + operator);
        path.setLength(0);
    }

    private void write(String text)
    {
        // ISO-8859-1 writes characters up to 255 as single bytes; any higher character becomes
        // '?'.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        content.write(bytes, 0, bytes.length);
    }

    private static String name(String name)
    {
        StringBuilder b = new StringBuilder("/");
        for (char c : name.toCharArray())
            b.append(c < 33 || c > 126 || c == '#' || PdfSyntax.isDelimiter(c) ? String.format("#%02X", c & 0xFF) : String.valueOf(c));
        return b.toString();
    }

    public final void gSave()
    {
        // Nothing here checks that q and Q pair up.
        write("q\n");
    }

    public final void gRestore()
    {
        write("Q\n");
    }

    public final void transform(PdfTransform transform)
    {
        op(matrixPrecision, "cm", transform.getMatrix());
    }

    public final void moveTo(double x, double y)
    {
        // Path construction goes into the held path, not into the content, until stroke, fill,
        // fillStroke or an ending clip is called.
        path.append(operation(linePrecision, "m", x, y));
    }

    public final void lineTo(double x, double y)
    {
        path.append(operation(linePrecision, "l", x, y));
    }

    public final void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        path.append(operation(linePrecision, "c", x1, y1, x2, y2, x3, y3));
    }

    public final void closePath()
    {
        path.append("h\n");
    }

    /**
     * Strokes the path ({@code S}), or closes and strokes it ({@code s}).
     */
    public final void stroke(boolean close)
    {
        paint(close ? "s\n" : "S\n");
    }

    /**
     * Fills the path by the non-zero ({@code f}) or even-odd ({@code f*}) rule.
     */
    public final void fill(boolean evenOdd)
    {
        paint(evenOdd ? "f*\n" : "f\n");
    }

    public final void fillStroke(boolean close, boolean evenOdd)
    {
        // The four combinations give B, B*, b and b*; the lower-case forms close the path first.
        paint((close ? "b" : "B") + (evenOdd ? "*" : "") + "\n");
    }

    /**
     * Clips to the path ({@code W} or {@code W*}), ending it ({@code n}) when asked; else the path
     * stays held with its clipping operator until it is painted.
     */
    public final void clip(boolean evenOdd, boolean endPath)
    {
        // With endPath, the clip closes the path with n and is written at once. Without it, W
        // stays held and goes out just before the next painting operator, as in "W" then "f".
        String operator = (evenOdd ? "W*" : "W") + (endPath ? " n" : "") + "\n";
        if (endPath)
            paint(operator);
        else
            path.append(operator);
    }

    public final void setLineCap(int cap)
    {
        // Integer operands are written as they are, without precision formatting.
        write(cap + " J\n");
    }

    public final void setLineJoin(int join)
    {
        write(join + " j\n");
    }

    public final void setMiterLimit(double limit)
    {
        op(linePrecision, "M", limit);
    }

    public final void setLineWidth(double width)
    {
        op(linePrecision, "w", width);
    }

    public final void setDashPattern(double[] pattern, int phase)
    {
        StringBuilder b = new StringBuilder("[");
        // A null pattern writes an empty array, which is a solid line. A separator is added only
        // after the first element, so {3, 2} with phase 0 gives "[3 2] 0 d".
        for (double d : pattern == null ? new double[0] : pattern)
            b.append(b.length() > 1 ? " " : "").append(number(d, linePrecision));
        write(b.append("] ").append(phase).append(" d\n").toString());
    }

    /**
     * Sets the colour space for filling ({@code cs}) or stroking ({@code CS}).
     */
    public final void setColorSpace(String colorSpace, boolean stroke)
    {
        // The colour space name is escaped like any other name, so callers pass it without the
        // slash.
        write(name(colorSpace) + (stroke ? " CS\n" : " cs\n"));
    }

    /** Gray fill colour ({@code g}). */
    public final void setColor(double gray)
    {
        op(colorPrecision, "g", gray);
    }

    /** RGB fill colour ({@code rg}). */
    public final void setColor(double r, double g, double b)
    {
        op(colorPrecision, "rg", r, g, b);
    }

    /** CMYK fill colour ({@code k}). */
    public final void setColor(double c, double m, double y, double k)
    {
        op(colorPrecision, "k", c, m, y, k);
    }

    /**
     * A device fill colour by its number of components.
     */
    public final void setColor(PdfColor color)
    {
        // The colour must be a ResourceColor, or the cast throws. The channel count picks the
        // operator: 1 gives g, 3 gives rg, and any other count gives k.
        double[] c = ((ResourceColor)color).getChannels();
        op(colorPrecision, c.length == 1 ? "g" : c.length == 3 ? "rg" : "k", c);
    }

    /** Fill colour in the current colour space ({@code sc}). */
    public final void setColor1(double c1)
    {
        // sc takes as many operands as the current colour space has components; the numbered
        // variants differ only in that count.
        op(colorPrecision, "sc", c1);
    }

    public final void setColor3(double c1, double c2, double c3)
    {
        op(colorPrecision, "sc", c1, c2, c3);
    }

    public final void setColor4(double c1, double c2, double c3, double c4)
    {
        op(colorPrecision, "sc", c1, c2, c3, c4);
    }

    public final void setStrokeColor(double gray)
    {
        op(colorPrecision, "G", gray);
    }

    public final void setStrokeColor(double r, double g, double b)
    {
        op(colorPrecision, "RG", r, g, b);
    }

    public final void setStrokeColor(double c, double m, double y, double k)
    {
        op(colorPrecision, "K", c, m, y, k);
    }

    public final void setStrokeColor(PdfColor color)
    {
        double[] c = ((ResourceColor)color).getChannels();
        op(colorPrecision, c.length == 1 ? "G" : c.length == 3 ? "RG" : "K", c);
    }

    public final void setStrokeColor1(double c1)
    {
        op(colorPrecision, "SC", c1);
    }

    public final void setStrokeColor3(double c1, double c2, double c3)
    {
        op(colorPrecision, "SC", c1, c2, c3);
    }

    public final void setStrokeColor4(double c1, double c2, double c3, double c4)
    {
        op(colorPrecision, "SC", c1, c2, c3, c4);
    }

    /**
     * Paints an XObject resource ({@code Do}).
     */
    public final void xObject(String name)
    {
        write(name(name) + " Do\n");
    }

    /**
     * The tag is escaped as a name; nothing checks that EMC closes it.
     */
    public final void BMC(String tag)
    {
        write(name(tag) + " BMC\n");
    }

    public final void EMC()
    {
        write("EMC\n");
    }

    public final void beginText()
    {
        write("BT\n");
    }

    public final void endText()
    {
        write("ET\n");
    }

    public final void setCharSpacing(double value)
    {
        op(fontPrecision, "Tc", value);
    }

    public final void setWordSpacing(double value)
    {
        op(fontPrecision, "Tw", value);
    }

    /**
     * Tz takes a percentage, so 100 is the normal width.
     */
    public final void setTextHorizontalScalePercentage(double value)
    {
        op(fontPrecision, "Tz", value);
    }

    public final void setTextLeading(double value)
    {
        op(fontPrecision, "TL", value);
    }

    public final void setTextRise(double value)
    {
        op(fontPrecision, "Ts", value);
    }

    public final void setTextRenderingMode(int mode)
    {
        write(mode + " Tr\n");
    }

    public final void setFont(String font, double size)
    {
        // The font resource name is escaped, and the size uses font precision.
        write(name(font) + " " + number(size, fontPrecision) + " Tf\n");
    }

    /**
     * Moves to the start of the next line, offset from the start of the current one ({@code Td}).
     */
    public final void moveText(double x, double y)
    {
        // Text offsets use line precision, not font precision.
        op(linePrecision, "Td", x, y);
    }

    /**
     * Shows a text as a literal string ({@code Tj}), one byte a character.
     */
    public final void showText(String text)
    {
        StringBuilder b = new StringBuilder("(");
        // Parentheses and backslashes get a backslash, and CR and LF are written as \r and \n. So
        // "a(b)" becomes (a\(b\)) Tj, and the string stays balanced.
        for (char c : text.toCharArray())
            b.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c == '\r' ? "\\r" : c == '\n' ? "\\n" : String.valueOf(c));
        write(b.append(") Tj\n").toString());
    }
}

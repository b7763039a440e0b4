/*
 * Replays content stream operators, one execute call each in stream order, onto a
 * GraphicsStateStack that getGS exposes. execute turns the operands into numbers when all of them
 * are numbers, then switches on the operator and edits the current GraphicsState in place. q and Q
 * save and restore whole state objects. Operands of the wrong count or type leave the state as it
 * was, and unknown operators reach the empty default case.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfGrayColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.ArrayList;

/**
 * Follows the graphics state through the operators of a display list. It keeps the operators that
 * change the state (q Q cm w J j M d, the colour operators, Tf Tc Tw Tz TL Ts Tr) and passes over the
 * others. An operator whose operands do not fit it is passed over too, and so is {@code scn} with
 * a pattern name.
 */
public class StateCollector
{
    private final GraphicsStateStack gs = new GraphicsStateStack();

    /**
     * The saved states and the current one.
     */
    public final GraphicsStateStack getGS()
    {
        return gs;
    }

    final void execute(String operator, PdfObject[] operands)
    {
        // Taken before the switch; q and Q ignore it, and every other case edits this object
        // directly.
        GraphicsState state = gs.getCurrent();
        // Null as soon as one operand is not a number, so Tf, cs and d check their operands
        // themselves; no operands give an empty array, which no numeric case accepts.
        double[] n = numbers(operands);
        switch (operator)
        {
            case "q":
                gs.push();
                break;
            case "Q":
                gs.pop();
                break;
            case "cm":
                // Exactly six numbers are needed, e.g. 1 0 0 1 10 20 cm concatenates a translation
                // by (10, 20) onto the current matrix.
                if (count(n, 6))
                    state.ctm.concat(new PdfTransform(n[0], n[1], n[2], n[3], n[4], n[5]));
                break;
            case "w":
                if (count(n, 1))
                    state.lineWidth = n[0];
                break;
            case "J":
                // The cast truncates, so 1.7 J stores cap 1; the value is not range-checked, and j
                // and Tr do the same.
                if (count(n, 1))
                    state.lineCap = (int)n[0];
                break;
            case "j":
                if (count(n, 1))
                    state.lineJoin = (int)n[0];
                break;
            case "M":
                if (count(n, 1))
                    state.miterLimit = n[0];
                break;
            case "d":
                // The dash array must hold only numbers, e.g. [3 2] 0 d stores pattern {3, 2} and
                // phase 0, while an empty array stores an empty pattern.
                double[] pattern = operands.length == 2 && operands[0].getType() == PdfObjectType.ARRAY ? numbers((PdfArray)operands[0]) : null;
                if (pattern != null && operands[1].getType() == PdfObjectType.NUMBER)
                {
                    state.dashPattern = pattern;
                    state.dashPhase = ((PdfNumber)operands[1]).getValue();
                }
                break;
            case "g":
            case "G":
                // setColor picks fill or stroke by the operator's case, e.g. 0.5 g sets the fill
                // colour to gray 0.5 and 0.5 G sets the stroke colour.
                if (count(n, 1))
                    setColor(state, operator, new PdfGrayColor(n[0]));
                break;
            case "rg":
            case "RG":
                if (count(n, 3))
                    setColor(state, operator, new PdfRgbColor(n[0], n[1], n[2]));
                break;
            case "k":
            case "K":
                if (count(n, 4))
                    setColor(state, operator, new PdfCmykColor(n[0], n[1], n[2], n[3]));
                break;
            case "cs":
            case "CS":
                // The name is read through PdfDictionaryEntry and mapped by initialColor, so
                // /DeviceRGB cs resets the fill colour to RGB black.
                if (operands.length == 1 && operands[0].getType() == PdfObjectType.NAME)
                    setColor(state, operator, initialColor(((PdfDictionaryEntry)operands[0]).getValue()));
                break;
            case "sc":
            case "scn":
            case "SC":
            case "SCN":
                // The first letter picks fill ('s') or stroke ('S'). The old colour's space and
                // resource name are kept and only the components change, with their count
                // unchecked, e.g. after /CS1 cs, 0.2 0.4 sc gives CS1 with {0.2, 0.4}.
                ResourceColor old = operator.charAt(0) == 's' ? state.fillColor : state.strokeColor;
                if (n != null && n.length > 0)
                    setColor(state, operator, new ResourceColor(old.getColorSpace(), old.getColorSpaceResourceName(), n));
                break;
            case "Tf":
                if (operands.length == 2 && operands[0].getType() == PdfObjectType.NAME && operands[1].getType() == PdfObjectType.NUMBER)
                {
                    state.fontName = ((PdfDictionaryEntry)operands[0]).getValue();
                    state.fontSize = ((PdfNumber)operands[1]).getValue();
                }
                break;
            case "Tc":
                if (count(n, 1))
                    state.charSpacing = n[0];
                break;
            case "Tw":
                if (count(n, 1))
                    state.wordSpacing = n[0];
                break;
            case "Tz":
                if (count(n, 1))
                    state.horizontalScaling = n[0];
                break;
            case "TL":
                if (count(n, 1))
                    state.leading = n[0];
                break;
            case "Ts":
                if (count(n, 1))
                    state.rise = n[0];
                break;
            case "Tr":
                if (count(n, 1))
                    state.textRenderMode = (int)n[0];
                break;
            default:
                break;
        }
    }

    /**
     * False for null and for any other length, so missing, extra and non-numeric operands all fail
     * the same way.
     */
    private static boolean count(double[] numbers, int count)
    {
        return numbers != null && numbers.length == count;
    }

    /**
     * The values of the operands, or null when one of them is not a number.
     */
    private static double[] numbers(PdfObject[] operands)
    {
        double[] values = new double[operands.length];
        for (int i = 0; i < operands.length; i++)
        {
            if (operands[i].getType() != PdfObjectType.NUMBER)
                return null;
            values[i] = ((PdfNumber)operands[i]).getValue();
        }
        return values;
    }

    private static double[] numbers(PdfArray array)
    {
        // Copies the items so the operand check can be reused; an empty array yields an empty,
        // non-null result.
        PdfObject[] items = new PdfObject[array.length()];
        for (int i = 0; i < items.length; i++)
            items[i] = array.get(i);
        return numbers(items);
    }

    /**
     * Fill colour for the lower-case operators, stroke colour for the upper-case ones.
     */
    private static void setColor(GraphicsState state, String operator, ResourceColor color)
    {
        if (Character.isLowerCase(operator.charAt(0)))
            state.fillColor = color;
        else
            state.strokeColor = color;
    }

    /**
     * The colour that {@code cs} starts a colour space with: black for the device spaces. Any other
     * name (a colour space resource, or Pattern) is kept as the resource name, with no components
     * until {@code sc} gives them.
     */
    private static ResourceColor initialColor(String colorSpace)
    {
        switch (colorSpace)
        {
            case "DeviceGray":
                return new PdfGrayColor(0);
            case "DeviceRGB":
                return new PdfRgbColor(0, 0, 0);
            case "DeviceCMYK":
                return new PdfCmykColor(0, 0, 0, 1);
            default:
                // The space stays null and only the name is kept, and sc later copies both into
                // each new colour.
                return new ResourceColor(null, colorSpace);
        }
    }

    /**
     * The graphics states that {@code q} saved, and the current one.
     */
    public static class GraphicsStateStack
    {
        private final ArrayList<GraphicsState> saved = new ArrayList<GraphicsState>();
        private GraphicsState current = new GraphicsState();

        public final GraphicsState getCurrent()
        {
            return current;
        }

        final void push()
        {
            // The current object goes onto the list and a new state built from it becomes current,
            // so edits after q go to the new object while Q brings back the saved one.
            saved.add(current);
            current = new GraphicsState(current);
        }

        /**
         * Goes back to the last saved state; a {@code Q} without a {@code q} leaves the state as it is.
         */
        final void pop()
        {
            // Removing from the end makes saves nest: after q q, one Q brings back the state the
            // second q saved.
            if (!saved.isEmpty())
                current = saved.remove(saved.size() - 1);
        }
    }
}

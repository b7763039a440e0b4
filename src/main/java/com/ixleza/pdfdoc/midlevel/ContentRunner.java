/*
 * Parses content with the file parser's stack machine, but looks up every keyword through itself.
 * The array, dictionary and null keywords keep the procedures from the document context. Every
 * other keyword gets an operator procedure, made on first use and cached. Running an operator pops
 * all operands on the stack and records its name with them in the display list, which rip later
 * replays in order to a collector.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ReflectiveCallback;

import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Runs the operators of a content stream (or a default appearance string) into a display list.
 * Operands are the objects of the file syntax (numbers, names, strings, arrays, dictionaries);
 * every other keyword is an operator, which takes the operands before it.
 */
public class ContentRunner extends PdfStackParser implements PdfObjectResolver
{
    /**
     * Keywords that build operands rather than act as operators.
     */
    private static final String[] SYNTAX = { "[", "]", "<<", ">>", "null" };

    private final HashMap<String, PdfObject> operators = new HashMap<String, PdfObject>();
    private final Graphics graphics = new Graphics();

    /**
     * @param parentXrefTable the table of the document the content belongs to; the operators run
     *     here take no object references
     * @param scanner the tokenizer over the content
     */
    public ContentRunner(PdfDocument document, PdfXrefTable parentXrefTable, ImageInputStream stream, PdfCharUtil scanner)
    {
        super(document, stream);
        this.scanner = scanner;
        // The syntax procedures are stored before any lookup, so get finds them first and never
        // replaces them with operator procedures.
        for (String keyword : SYNTAX)
            operators.put(keyword, DocumentContext.getProcs().get(keyword));
        // The runner installs itself as the keyword resolver, so get below decides what each
        // keyword does.
        setProcs(this);
    }

    /**
     * What the run drew.
     */
    public final Graphics getGraphics()
    {
        return graphics;
    }

    /**
     * The syntax keywords as the file parser has them; any other keyword is an operator.
     */
    @Override
    public PdfObject get(String keyword)
    {
        PdfObject proc = operators.get(keyword);
        if (proc == null)
        {
            // The callback calls Operator.execute with the parser as its argument; each keyword's
            // procedure is cached, so repeated keywords reuse it.
            proc = new PdfProcedure(new ReflectiveCallback(new Operator(keyword), "execute", PdfStackParser.class), false);
            operators.put(keyword, proc);
        }
        return proc;
    }

    /**
     * A content operator: takes all operands on the stack and adds itself to the display list.
     */
    public static class Operator
    {
        private final String name;

        Operator(String name)
        {
            this.name = name;
        }

        public void execute(PdfStackParser parser)
        {
            // An operator takes every operand on the stack, whatever count it would expect.
            PdfObject[] operands = new PdfObject[parser.depth()];
            // Operands are popped last-first and stored back to front, so they keep the order of
            // the content: "10 20 m" stores [10, 20].
            for (int i = operands.length - 1; i >= 0; i--)
                operands[i] = parser.pop();
            ((ContentRunner)parser).graphics.displayList.add(name, operands);
        }
    }

    /**
     * The graphics the content was run into.
     */
    public static class Graphics
    {
        private final DisplayList displayList = new DisplayList();

        public final DisplayList getDisplayList()
        {
            return displayList;
        }
    }

    /**
     * The operators run, with their operands, in order.
     */
    public static class DisplayList
    {
        /**
         * add always appends to both lists together, so index i pairs an operator with its
         * operands.
         */
        private final ArrayList<String> operators = new ArrayList<String>();
        private final ArrayList<PdfObject[]> operands = new ArrayList<PdfObject[]>();

        final void add(String operator, PdfObject[] operatorOperands)
        {
            operators.add(operator);
            operands.add(operatorOperands);
        }

        /**
         * Plays the operators into the collector.
         */
        public final void rip(StateCollector collector)
        {
            for (int i = 0; i < operators.size(); i++)
                collector.execute(operators.get(i), operands.get(i));
        }
    }
}

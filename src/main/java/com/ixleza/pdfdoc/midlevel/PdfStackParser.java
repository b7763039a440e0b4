/*
 * Runs a stack machine over PDF tokens read from an ImageInputStream. run pulls tokens from a
 * PdfCharUtil, skips comments, and turns each one into a PdfObject through the procs resolver; it
 * pushes plain objects and runs procedures against this parser. Procedures work the operand stack
 * through push, pop, index, exch, dup and the mark helpers, while execProcBegin and execProcEnd
 * track nesting so that procedures met during execution are pushed rather than run. load and
 * loadFromSpecific resolve an indirect object from an xref entry, either from an object stream or
 * by parsing at its offset with a fresh parser on the same stream; they cache the result in the
 * entry and restore the stream position. Resource lookups try the given source first and fall back
 * to the current page.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;


@AtalaInternal
public class PdfStackParser implements com.ixleza.pdfdoc.repair.ScannerProvider
{
    /**
     * Operand stack whose last element is the top, so index(0) reads the element at size minus
     * one.
     */
    private java.util.ArrayList<com.ixleza.pdfdoc.midlevel.PdfObject> stack;
    /**
     * Nesting count of procedure execution; while positive, procedure tokens with text are pushed
     * instead of executed.
     */
    int execProcDepth;
    javax.imageio.stream.ImageInputStream stream;
    com.ixleza.pdfdoc.midlevel.PdfCharUtil scanner;
    /**
     * Set through setIsTerminal while a procedure runs, making run return true after that
     * procedure; run clears it when it acts on it.
     */
    boolean terminal;
    com.ixleza.pdfdoc.midlevel.PdfDocument document;
    com.ixleza.pdfdoc.midlevel.MidLevelPdfPage page;
    /**
     * Resolver given to PdfObject.fromToken to map tokens to objects, procedures included; taken
     * from DocumentContext at construction and replaceable through setProcs.
     */
    com.ixleza.pdfdoc.midlevel.PdfObjectResolver procs;
    
    
    public PdfStackParser(PdfDocument document, ImageInputStream stream)
    {
        this.terminal = false;
        this.procs = com.ixleza.pdfdoc.midlevel.DocumentContext.getProcs();
        this.document = null;
        // Page stays null until setPage, so getResource and getResourceClass only consult the
        // given source until then.
        this.page = null;
        this.document = document;
        this.stack = new java.util.ArrayList<com.ixleza.pdfdoc.midlevel.PdfObject>();
        this.execProcDepth = 0;
        this.stream = stream;
        this.scanner = new PdfCharUtil(stream);
    }
    
    
    /**
     * Returns true only when a procedure ends the run, either by reporting isTerminal or by
     * calling setIsTerminal; end of input or an IOException returns false.
     */
    public final boolean run()
    {
        try
        {
            for (;;)
            {
                PdfToken token = this.scanner.getToken();
                // A null token marks the end of input.
                if (token == null)
                {
                    break;
                }
                
                if (token.getTokenType() == PdfTokenType.COMMENT)
                {
                    continue;
                }
                
                PdfObject oToken = this.getObjectFromToken(token);
                // With propagateError returning true, a token that yields no object stops the
                // loop; subclasses may override that answer.
                if (oToken == null && this.propagateError())
                {
                    break;
                }
                
                if (oToken.getType() == PdfObjectType.PROCEDURE)
                {
                    PdfProcedure proc = (PdfProcedure)(oToken);
                    // Inside an executing procedure, a procedure token with non-empty text is
                    // deferred onto the stack; one with empty text, or any procedure outside
                    // execution, runs at once.
                    if (this.inExecProc() && !token.getText().equals(""))
                    {
                        this.push(oToken);
                    }
                    else
                    {
                        proc.execute(this);
                    }
                    
                    if (proc.isTerminal())
                    {
                        return true;
                    }
                    
                    if (this.terminal)
                    {
                        // The flag is cleared before returning, so a later call to run starts
                        // without it.
                        this.terminal = false;
                        return true;
                    }
                }
                else
                {
                    this.push(oToken);
                }
            }
        }
        catch (java.io.IOException e)
        {
            return false;
        }
        
        return false;
    }
    
    
    protected boolean propagateError()
    {
        return true;
    }
    
    
    protected final PdfObject getObjectFromToken(PdfToken token)
    {
        return PdfObject.fromToken(token, this.procs);
    }
    
    
    public final void setIsTerminal()
    {
        this.terminal = true;
    }
    
    
    // stack stuff
    public int depth()
    {
        return this.stack.size();
    }
    
    
    /**
     * Removes and returns the top; an empty stack throws PdfParseException.
     */
    public final PdfObject pop()
    {
        int count = this.depth();
        if (count == 0)
        {
            throw new com.ixleza.pdfdoc.PdfParseException(strings[4]
            );
        }
        
        return this.stack.remove(count - 1);
    }
    
    
    /**
     * Checks the top's type before removing it, so a mismatch throws and leaves the stack
     * unchanged; an empty stack throws from index.
     */
    public final PdfObject popAs(PdfObjectType type)
    {
        PdfObject obj = this.index(0);
        if (obj.getType() != type)
            throw new com.ixleza.pdfdoc.PdfException(strings[6]
                +
                type.toString()
                +
                strings[5]
                +
                obj.getType().toString());
        return this.pop();
    }
    
    
    public final void push(PdfObject p)
    {
        this.stack.add(p);
    }
    
    
    /**
     * Depth counts down from the top: with three items, index(0) is the last pushed and index(2)
     * the first; a depth at or past the size throws PdfParseException.
     */
    public PdfObject index(int depth)
    {
        int count = this.depth();
        if (depth >= count)
        {
            throw new com.ixleza.pdfdoc.PdfParseException(strings[3]
            );
        }
        
        return this.stack.get(count - depth - 1);
    }
    
    
    /**
     * Pushes the same object reference a second time rather than a copy; an empty stack throws
     * from index.
     */
    public final void dup()
    {
        this.push(this.index(0));
    }
    
    
    public final void exch()
    {
        // Depth is checked first so neither pop can fail halfway; for [a, b] with b on top, the
        // two pops and pushes leave [b, a] with a on top.
        if (this.depth() < 2)
        {
            throw new com.ixleza.pdfdoc.PdfParseException(strings[1]
            );
        }
        
        PdfObject o1 = this.pop();
        PdfObject o2 = this.pop();
        this.push(o1);
        this.push(o2);
    }
    
    
    /**
     * Scans from the top and returns how many objects lie above the nearest mark of the given
     * type, passing over marks of other types; returns -1 when there is none. For [mark, x, y] it
     * returns 2.
     */
    public final int countToMark(MarkType type)
    {
        int depth = this.depth();
        for (int i = 0; i < depth; i++)
        {
            PdfObject obj = this.stack.get(depth - i - 1);
            if (obj.getType() == PdfObjectType.MARK)
            {
                PdfMark mark = (PdfMark)(obj);
                if (mark.getMarkType() == type)
                {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    
    public final PdfObject[] popThroughMark(MarkType markType)
    {
        int count = this.countToMark(markType);
        if (count < 0)
        {
            throw new com.ixleza.pdfdoc.PdfParseException(
                strings[2]
                +
                markType.toString()
            );
        }
        
        PdfObject[] results = new PdfObject[count];
        // Filling the array from its end keeps push order: for [mark, x, y] the pops give y then
        // x, so the result is {x, y}.
        for (int i = count - 1; i >= 0; i--)
        {
            results[i] = this.pop();
        }
        // The mark is removed too, so the stack ends just below it.
        this.pop(); // discard mark
        return results;
    }
    
    
    // execution
    public final void execProcBegin()
    {
        this.execProcDepth++;
    }
    
    
    public final void execProcEnd()
    {
        // Decrements before checking, so an unmatched end leaves the depth at -1 when the
        // exception is thrown.
        this.execProcDepth--;
        if (this.execProcDepth < 0)
        {
            throw new com.ixleza.pdfdoc.PdfParseException(strings[0]
            );
        }
        
    }
    
    
    public final boolean inExecProc()
    {
        return this.execProcDepth > 0;
    }
    
    
    // Public methods
    public PdfObject loadFromSpecific(XrefEntry xEntry, boolean bTemp)
         throws java.io.IOException
    {
        if ((xEntry == null) || xEntry.getIsFree())
        {
            throw new IllegalArgumentException(strings[17]
            );
        }
        
        javax.imageio.stream.ImageInputStream tempStream = this.stream;
        // The current position is saved so the shared stream can be put back after parsing at the
        // object's offset.
        long nPosition = this.stream.getStreamPosition();
        
        //Check cache for a copy of this object in source and return it if found.
        if (xEntry.getObj() != null)
        {
            // Returns before any seek, so a cache hit leaves the stream position untouched.
            return xEntry.getObj();
        }
        
        PdfCharUtil sc = new PdfCharUtil(tempStream);
        com.ixleza.pdfdoc.midlevel.PdfObject obj = null;
        // A stream ID other than -1 means the object sits inside an object stream, which is
        // fetched through the document and searched by the entry's object number.
        if (xEntry.getStreamID() != -1)
        {
            ObjectStream stm = (ObjectStream)this.document.getObject(xEntry.getStreamID(), xEntry.getGeneration(), ObjectStream.class);
            obj = stm.getObjectById(xEntry.getID(), this.document);
        }
        else
        {
            // The nested parser reads the same stream; after the seek to the entry's offset, its
            // run leaves the parsed definition on its own stack, and pop takes it from there.
            com.ixleza.pdfdoc.midlevel.PdfStackParser parser = new com.ixleza.pdfdoc.midlevel.PdfStackParser(this.document, tempStream);
            sc.seekTo(xEntry.getOffset());
            
            try
            {
                parser.run();
                obj = parser.pop();
            }
            catch (Exception e)
            {
                // Any failure while parsing, including an empty stack in pop, becomes a
                // PdfParseException.
                throw new com.ixleza.pdfdoc.PdfParseException(
                        strings[15]
                );
            }
            
            // The parsed top must be an object definition whose ID matches the entry, which
            // confirms that the offset led to the expected object.
            if (obj.getType() != PdfObjectType.OBJECT_DEF)
                throw new com.ixleza.pdfdoc.PdfException(
                    strings[16]
                    +
                    obj
                    +
                    strings[14]
                    +
                    xEntry.getID()
                    +
                    strings[18]
                );
            com.ixleza.pdfdoc.midlevel.IndirectObject indirectObj = (com.ixleza.pdfdoc.midlevel.IndirectObject)obj;
            if (indirectObj.getId() != xEntry.getID())
            {
                throw new com.ixleza.pdfdoc.PdfParseException(java.lang.String.format(
                    strings[13],
                    xEntry.getID(),
                    indirectObj.getId()
                ));
            }
            
        }
        
        
        // The entry caches the inner object taken out of its definition, so later lookups return
        // it without parsing.
        xEntry.setObj(((IndirectObject)obj).getObject(null));
        // Puts the stream back where it was before the seek to the object's offset.
        sc.seekTo(nPosition);
        return xEntry.getObj();
    }
    
    
    /**
     * Same flow as loadFromSpecific, but the entry is looked up by number and generation, and an
     * absent or free entry returns null instead of throwing; the parse error also carries the
     * cause's message.
     */
    public final com.ixleza.pdfdoc.midlevel.PdfObject load(int nObjNum, int nGeneration, boolean bTemp) throws java.io.IOException
    {
        javax.imageio.stream.ImageInputStream tempStream = this.stream;
        long nPosition = this.stream.getStreamPosition();
        
        XrefEntry xEntry = this.document.getXrefTable().get(nObjNum, nGeneration);
        if (xEntry == null || xEntry.getIsFree())
            return null;
        
        if (xEntry.getObj() != null)
            return xEntry.getObj();
        
        PdfCharUtil sc = new PdfCharUtil(tempStream);
        com.ixleza.pdfdoc.midlevel.PdfObject obj = null;
        if (xEntry.getStreamID() != -1)
        {
            ObjectStream stm = (ObjectStream)this.document.getObject(xEntry.getStreamID(), xEntry.getGeneration(), ObjectStream.class);
            // Object-stream members are looked up by the requested nObjNum.
            obj = stm.getObjectById(nObjNum, this.document);
        }
        else
        {
            com.ixleza.pdfdoc.midlevel.PdfStackParser parser = new com.ixleza.pdfdoc.midlevel.PdfStackParser(this.document, tempStream);
            sc.seekTo(xEntry.getOffset());
            
            try
            {
                parser.run();
                obj = parser.pop();
            }
            catch (Exception e)
            {
                throw new com.ixleza.pdfdoc.PdfParseException(strings[10]
                    +
                    e.getMessage());
            }
            
            if (obj.getType() != PdfObjectType.OBJECT_DEF)
                throw new com.ixleza.pdfdoc.PdfException(strings[9]
                    +
                    obj
                    +
                    strings[11]
                    +
                    nObjNum
                    +
                    strings[12]
                );
            com.ixleza.pdfdoc.midlevel.IndirectObject indirectObj = (com.ixleza.pdfdoc.midlevel.IndirectObject)obj;
            // Guards against an offset that leads to a different object than the one the entry
            // names.
            if (indirectObj.getId() != xEntry.getID())
            {
                throw new com.ixleza.pdfdoc.PdfParseException(strings[7]
                    +
                    xEntry.getID()
                    +
                    strings[8]
                    +
                    indirectObj.getId()
                    +
                    ""
                );
            }
            
        }
        
        
        // The result is cached in the entry so repeated loads of the same object skip parsing.
        xEntry.setObj(((IndirectObject)obj).getObject(null));
        sc.seekTo(nPosition);
        return xEntry.getObj();
    }
    
    @Override
    public PdfCharUtil getScanner()
    {
        return this.scanner;
    }
    
    public com.ixleza.pdfdoc.midlevel.PdfObjectResolver getProcs()
    {
        return this.procs;
    }
    
    public final void setProcs(com.ixleza.pdfdoc.midlevel.PdfObjectResolver value)
    {
        this.procs = value;
    }
    
    public final com.ixleza.pdfdoc.midlevel.MidLevelPdfPage getPage()
    {
        return this.page;
    }
    
    public final void setPage(com.ixleza.pdfdoc.midlevel.MidLevelPdfPage value)
    {
        this.page = value;
    }
    
    public final com.ixleza.pdfdoc.midlevel.PdfDocument getDocument()
    {
        return this.document;
    }
    
    public final void setDocument(com.ixleza.pdfdoc.midlevel.PdfDocument value)
    {
        this.document = value;
    }
    
    /**
     * Asks the page only when the source is null or has no such resource; returns null when
     * neither has it.
     */
    public Object getResource(com.ixleza.pdfdoc.midlevel.ResourceSource source, com.ixleza.pdfdoc.midlevel.ResourceType type, String name)
    {
        Object res = null;
        
        if (source != null)
            res = source.getResource(type, name);
        
        
        if (res == null && this.page != null)
            res = this.page.getResource(type, name);
        
        return res;
    }
    
    /**
     * Same fallback order as getResource, but returns the whole resource group for a type rather
     * than one named entry.
     */
    public Object getResourceClass(com.ixleza.pdfdoc.midlevel.ResourceSource source, com.ixleza.pdfdoc.midlevel.ResourceType type)
    {
        Object res = null;
        
        if (source != null)
        {
            res = source.getResourceClass(type);
        }
        
        if (res == null && this.page != null)
        {
            res = this.page.getResourceClass(type);
        }
        
        return res;
    }
    private static final String strings[];
    /**
     * Fills all 19 slots once at class load: xstage starts at -1, the default branch stores slot 0
     * and moves to stage 0, and each stage n stores slot n+1 until stage 17 stores slot 18 and
     * leaves the loop.
     */
    static
    {
        String[] tmpStrings = new String[19];
        {
            String o1 = "";
            int xstage = -1;
            int last_index = 0;
            char[] ca;
            int xlen;
            decode:
            for (;;)
            {
                int xi = xstage;
                ca = o1.toCharArray();
                xlen = ca.length;
                int c = 0;
                // each character is XOR-ed with a five-value key selected by its position
                while (c < xlen)
                {
                    int kx = c % 5;
                    int k = (int)ca[c];
                    switch (kx)
                    {
                        case 0:
                            k = k ^ 21;
                            break;
                        case 1:
                            k = k ^ 49;
                            break;
                        case 2:
                            k = k ^ 27;
                            break;
                        case 3:
                            k = k ^ 50;
                            break;
                        default:
                            k = k ^ 92;
                            break;
                    }
                    ca[c] = (char)k;
                    c++;
                }
                o1 = new String(ca);
                o1 = o1.intern();
                switch (xi)
                {
                case 0:
                    tmpStrings[last_index] = o1;
                    last_index = 2;
                    o1 = "";
                    xstage = 1;
                    continue;
                case 1:
                    tmpStrings[last_index] = o1;
                    last_index = 3;
                    o1 = "";
                    xstage = 2;
                    continue;
                case 2:
                    tmpStrings[last_index] = o1;
                    last_index = 4;
                    o1 = "";
                    xstage = 3;
                    continue;
                case 3:
                    tmpStrings[last_index] = o1;
                    last_index = 5;
                    o1 = "";
                    xstage = 4;
                    continue;
                case 4:
                    tmpStrings[last_index] = o1;
                    last_index = 6;
                    o1 = "";
                    xstage = 5;
                    continue;
                case 5:
                    tmpStrings[last_index] = o1;
                    last_index = 7;
                    o1 = "";
                    xstage = 6;
                    continue;
                case 6:
                    tmpStrings[last_index] = o1;
                    last_index = 8;
                    o1 = "";
                    xstage = 7;
                    continue;
                case 7:
                    tmpStrings[last_index] = o1;
                    last_index = 9;
                    o1 = "";
                    xstage = 8;
                    continue;
                case 8:
                    tmpStrings[last_index] = o1;
                    last_index = 10;
                    o1 = "";
                    xstage = 9;
                    continue;
                case 9:
                    tmpStrings[last_index] = o1;
                    last_index = 11;
                    o1 = "";
                    xstage = 10;
                    continue;
                case 10:
                    tmpStrings[last_index] = o1;
                    last_index = 12;
                    o1 = "";
                    xstage = 11;
                    continue;
                case 11:
                    tmpStrings[last_index] = o1;
                    last_index = 13;
                    o1 = "";
                    xstage = 12;
                    continue;
                case 12:
                    tmpStrings[last_index] = o1;
                    last_index = 14;
                    o1 = "";
                    xstage = 13;
                    continue;
                case 13:
                    tmpStrings[last_index] = o1;
                    last_index = 15;
                    o1 = "";
                    xstage = 14;
                    continue;
                case 14:
                    tmpStrings[last_index] = o1;
                    last_index = 16;
                    o1 = "";
                    xstage = 15;
                    continue;
                case 15:
                    tmpStrings[last_index] = o1;
                    last_index = 17;
                    o1 = "";
                    xstage = 16;
                    continue;
                case 16:
                    tmpStrings[last_index] = o1;
                    last_index = 18;
                    o1 = "";
                    xstage = 17;
                    continue;
                case 17:
                    tmpStrings[last_index] = o1;
                    break decode;
                default:
                    tmpStrings[last_index] = o1;
                    last_index = 1;
                    o1 = "";
                    xstage = 0;
                    continue;
                }
            }
        }
        strings = tmpStrings;
    }
}

/*
 * Models one entry of a document outline tree (title, colour, bold/italic style, open state, click
 * actions and child entries) and converts it to and from the midlevel outline item objects.
 * fromMLPdfOutlineItem reads an item and recurses into its children. toMLPdfOutlineItem builds a
 * fresh item tree and wires up its sibling and parent links. Style travels as integer outline
 * flags through fromOutlineFlags and toOutlineFlags. Validation covers only the click actions, run
 * under a repair context made from the caller's object.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

public class PdfBookmark implements Validatable
{
    private String text;
    private EnumSet<FontStyle> style;
    private Color color;
    private boolean open;
    /**
     * Never null: the constructor creates this list and the setter is private, so callers add
     * actions to it rather than replacing it.
     */
    private PdfActionList clickAction;
    /**
     * Never null for the same reason as clickAction; child bookmarks are added to this list
     * directly.
     */
    private PdfBookmarkList children;

    public PdfBookmark() {
        this("", null);
    }

    public PdfBookmark(String text, final PdfAction pdfAction) {
        this(text, Color.BLACK, EnumSet.noneOf(FontStyle.class), pdfAction, false);
    }

    /**
     * Every shorter constructor ends here, and a null action just leaves the click list empty.
     * style must not be null, because setStyle copies it with addAll.
     */
    public PdfBookmark(String text, Color color, EnumSet<FontStyle> style, final PdfAction pdfAction, boolean open) {
        this.setClickAction(new PdfActionList());
        if (pdfAction != null) {
            this.getClickAction().add(pdfAction);
        }
        this.setText(text);
        this.setStyle(style);
        this.setColor(color);
        this.setIsOpen(open);
        this.setChildren(new PdfBookmarkList());
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final EnumSet<FontStyle> getStyle() {
        return this.style;
    }

    public final void setStyle(EnumSet<FontStyle> style) {
        // Copies into a new set, so later changes to the caller's set do not alter this bookmark;
        // getStyle, by contrast, hands out the internal set itself.
        this.style = EnumSet.noneOf(FontStyle.class);
        this.style.addAll(style);
    }

    public final Color getColor() {
        return this.color;
    }

    public final void setColor(Color color) {
        this.color = color;
    }

    public final boolean getIsOpen() {
        return this.open;
    }

    public final void setIsOpen(boolean open) {
        this.open = open;
    }

    public final PdfActionList getClickAction() {
        return this.clickAction;
    }

    private final void setClickAction(PdfActionList clickAction) {
        this.clickAction = clickAction;
    }

    public final PdfBookmarkList getChildren() {
        return this.children;
    }

    private final void setChildren(PdfBookmarkList children) {
        this.children = children;
    }

    @AtalaInternal
    public static EnumSet<FontStyle> fromOutlineFlags(final int n) {
        final EnumSet<FontStyle> styles = EnumSet.noneOf(FontStyle.class);
        try {
            if ((n & 0x1) != 0x0) {
                styles.add(FontStyle.ITALIC);
            }
        }
        catch (PdfException ex) {
            throw ex;
        }
        try {
            if ((n & 0x2) != 0x0) {
                styles.add(FontStyle.BOLD);
            }
            return styles;
        }
        catch (PdfException ex2) {
            throw ex2;
        }
    }

    @AtalaInternal
    public static int toOutlineFlags(final EnumSet<FontStyle> set) {
        int n = 0;
        if (set.contains(FontStyle.BOLD)) {
            n |= 0x2;
        }
        if (set.contains(FontStyle.ITALIC)) {
            n |= 0x1;
        }
        return n;
    }

    @AtalaInternal
    public static PdfBookmark fromMLPdfOutlineItem(final PdfDocument pdfDocument, final PdfOutlineItem pdfOutlineItem) {
        // A null item maps to null, which the child loop below checks for and skips.
        if (pdfOutlineItem == null) {
            return null;
        }
        final PdfBookmark bookmark = new PdfBookmark();
        try {
            // A missing title keeps the empty text set by the no-argument constructor.
            if (pdfOutlineItem.getTitle() != null) {
                bookmark.setText(pdfOutlineItem.getTitle());
            }
        }
        catch (PdfException ex) {
            throw ex;
        }
        bookmark.setStyle(fromOutlineFlags(pdfOutlineItem.getF()));
        bookmark.setColor(pdfOutlineItem.getC());
        // Only a positive Count marks an open entry; zero or negative counts read as closed.
        bookmark.setIsOpen(pdfOutlineItem.getCount() > 0);
        final PdfActionList actions = PdfActionList.fromMLPdfOutlineItem(pdfDocument, pdfOutlineItem);
        try {
            if (actions != null) {
                bookmark.getClickAction().addAll(actions);
            }
        }
        catch (PdfException ex2) {
            throw ex2;
        }
        // Walks the sibling chain from First through Next, converting each child recursively.
        for (PdfOutlineItem childItem = pdfOutlineItem.getFirst(); childItem != null; childItem = childItem.getNext()) {
            final PdfBookmark childBookmark = fromMLPdfOutlineItem(pdfDocument, childItem);
            try {
                if (childBookmark != null) {
                    bookmark.getChildren().add(childBookmark);
                }
            }
            catch (PdfException ex3) {
                throw ex3;
            }
            try {
                // Stops at the item recorded as Last even if its Next link continues, so siblings
                // chained beyond it are not pulled in.
                if (childItem == pdfOutlineItem.getLast()) {
                    return bookmark;
                }
            }
            catch (PdfException ex4) {
                throw ex4;
            }
        }
        return bookmark;
    }

    @AtalaInternal
    public PdfOutlineItem toMLPdfOutlineItem(final PdfCatalog pdfCatalog, final PdfOutline parent, final PdfDocumentWriter pdfDocumentWriter) {
        // Builds a new item tree on each call; children are converted recursively with this new
        // item as their parent.
        final PdfOutlineItem pdfOutlineItem = new PdfOutlineItem();
        PdfOutlineItem firstItem = null;
        PdfOutlineItem lastItem = null;
        PdfOutlineItem previousItem = null;
        pdfOutlineItem.setTitle(this.getText());
        pdfOutlineItem.setParent(parent);
        pdfOutlineItem.setA(this.getClickAction().toMLPdfAction(pdfCatalog, pdfDocumentWriter));
        pdfOutlineItem.setC(this.getColor());
        pdfOutlineItem.setF(toOutlineFlags(this.getStyle()));
        for (int i = 0; i < this.getChildren().size(); ++i) {
            final PdfBookmark child = this.getChildren().get(i);
            try {
                // A null entry in the child list aborts the whole conversion with a PdfException.
                if (child == null) {
                    throw new PdfException(PdfBookmark.strings[0]);
                }
            }
            catch (PdfException ex) {
                throw ex;
            }
            final PdfOutlineItem mlPdfOutlineItem = child.toMLPdfOutlineItem(pdfCatalog, pdfOutlineItem, pdfDocumentWriter);
            try {
                if (mlPdfOutlineItem == null) {
                    throw new PdfException(PdfBookmark.strings[1]);
                }
            }
            catch (PdfException ex) {
                throw ex;
            }
            // First and Last come from the two ends of the child list; with no children, both stay
            // null.
            if (i == 0) {
                firstItem = mlPdfOutlineItem;
            }
            if (i == this.getChildren().size() - 1) {
                lastItem = mlPdfOutlineItem;
            }
            try {
                // Each child after the first is doubly linked to its predecessor, so children A,
                // B, C give A.next=B, B.prev=A, B.next=C and C.prev=B.
                if (previousItem != null) {
                    mlPdfOutlineItem.setPrev(previousItem);
                    previousItem.setNext(mlPdfOutlineItem);
                }
            }
            catch (PdfException ex2) {
                throw ex2;
            }
            previousItem = mlPdfOutlineItem;
        }
        try {
            pdfOutlineItem.setFirst(firstItem);
            pdfOutlineItem.setLast(lastItem);
            // Count is calculated only after First and Last are set. A closed entry stores it
            // negated, so a computed 3 becomes -3, which fromMLPdfOutlineItem reads back as
            // closed.
            pdfOutlineItem.calculateCount();
            if (!this.getIsOpen()) {
                pdfOutlineItem.setCount(-pdfOutlineItem.getCount());
            }
            return pdfOutlineItem;
        }
        catch (PdfException ex3) {
            throw ex3;
        }
    }

    public RepairContext makeRepairContext(final Object o) {
        try {
            // A context that is already a PdfRepairContext is reused as is; anything else is
            // wrapped in a new BookmarkRepairContext.
            if (o instanceof PdfRepairContext) {
                return (PdfRepairContext)o;
            }
        }
        catch (PdfException ex) {
            throw ex;
        }
        return new BookmarkRepairContext(o);
    }

    public void validate(final ProblemList list, final RepairContext repairContext) {
        // Only the click actions are validated, under a context derived from the one passed in;
        // text, style and children are not checked here.
        final RepairContext actionContext = this.getClickAction().makeRepairContext(repairContext);
        this.getClickAction().validate(list, actionContext);
    }

    /**
     * Messages for the two PdfExceptions in toMLPdfOutlineItem: index 0 for a null child, index 1
     * for a child that converts to null.
     */
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 74;
                    break;
                }
                case 1: {
                    key = 20;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 115;
                    break;
                }
                default: {
                    key = 81;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        }
        return new String(chars).intern();
    }
}

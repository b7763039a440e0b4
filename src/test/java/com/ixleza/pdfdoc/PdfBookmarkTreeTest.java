/*
 * Covers three parts of bookmark handling. PdfBookmarkVisitor walks the tree either depth first or
 * over the top level only, each result carrying its bookmark, parent and the list it sits in.
 * Validation of go-to actions whose page index is past the document's last page reports one
 * problem and fires the repair options' listener, and repairing moves the index to the last page.
 * Writing the outline refuses a child whose bookmark yields no outline item.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.actions.PdfGoToAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PdfBookmarkTreeTest {
    @Test
    void visitorGoesDepthFirstWithParentAndList() {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        // a has children a1 and a2, a1 has the child a1x, and b stands alone at the top.
        PdfBookmark a = new PdfBookmark("a", null), a1 = new PdfBookmark("a1", null), b = new PdfBookmark("b", null);
        a.getChildren().add(a1);
        a1.getChildren().add(new PdfBookmark("a1x", null));
        a.getChildren().add(new PdfBookmark("a2", null));
        tree.getBookmarks().add(a);
        tree.getBookmarks().add(b);
        StringBuilder order = new StringBuilder();
        // With true the visitor goes depth first, a node before its children, and each entry reads
        // text<parent.
        for (PdfBookmarkResult r : new PdfBookmarkVisitor(tree, true))
            order.append(r.getBookmark().getText()).append(r.getParent() == null ? "" : "<" + r.getParent().getText()).append(' ');
        // Pre-order: a, then a1 and its child a1x, then a2, then b; top-level entries have no
        // parent part.
        assertEquals("a a1<a a1x<a1 a2<a b ", order.toString());
        List<PdfBookmarkResult> top = new ArrayList<>();
        // With false only the two top-level bookmarks are visited.
        new PdfBookmarkVisitor(tree, false).forEach(top::add);
        assertEquals(2, top.size());
        // A top-level result's parent list is the tree's own list instance, and its parent is
        // null.
        assertSame(tree.getBookmarks(), top.get(1).getParentList());
        assertNull(top.get(1).getParent());
    }

    @Test
    void pageIndexPastTheLastPageIsReportedAndRepaired() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // Two pages give indexes 0 and 1, so 1 is the last valid index.
        doc.getPages().add(new BasePage() { });
        doc.getPages().add(new BasePage() { });
        RepairOptions options = new RepairOptions();
        List<ProblemEvent> events = new ArrayList<>();
        options.addProblemEncounteredListener(events::add);
        doc.setRepairOptions(options);
        // Index 2 is one past the end; the same reference object is kept so the repair can be seen
        // changing it.
        PdfIndexedPageReference page = new PdfIndexedPageReference(2);
        PdfBookmarkTree tree = new PdfBookmarkTree();
        tree.getBookmarks().add(new PdfBookmark("past", new PdfGoToAction(page)));
        // Index 1 is in range, so only the first bookmark is reported.
        tree.getBookmarks().add(new PdfBookmark("last", new PdfGoToAction(new PdfIndexedPageReference(1))));

        ProblemList problems = new ProblemList();
        tree.validate(problems, tree.makeRepairContext(doc));
        assertEquals(1, problems.size());
        assertEquals(1, events.size());
        ((Problem<?, ?>) problems.get(0)).repair();
        assertEquals(1, page.getPageIndex());
        problems.clear();
        // The problem list is cleared and a fresh repair context made, so the second pass counts
        // only what is still wrong.
        tree.validate(problems, tree.makeRepairContext(doc));
        assertTrue(problems.isEmpty());
        // An object that is no document, here the test instance, is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> tree.makeRepairContext(this));
    }

    @Test
    void childWithoutOutlineItemIsRefused() {
        // the parent item was checked for null instead of the child's item
        PdfBookmark parent = new PdfBookmark("parent", null);
        // A child whose outline item conversion returns null.
        parent.getChildren().add(new PdfBookmark() {
            @Override
            public PdfOutlineItem toMLPdfOutlineItem(PdfCatalog catalog, PdfOutline outline, PdfDocumentWriter writer) {
                return null;
            }
        });
        PdfBookmarkTree tree = new PdfBookmarkTree();
        tree.getBookmarks().add(parent);
        // The conversion runs with a fresh catalog and a writer over memory; the child's null item
        // must end in PdfException rather than a silently missing entry.
        assertThrows(PdfException.class,
                () -> tree.toMLPdfOutline(new PdfCatalog(), new PdfDocumentWriter(new MemoryImageOutputStream())));
    }
}

/*
 * iterator() walks the tree once into a list of results and returns that list's iterator. visit
 * records each bookmark with its list and its parent, then goes into its children when recursive
 * is set. Every call to iterator() walks the tree again, so it picks up changes made between
 * iterations.
 */
package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Visits the bookmarks of a tree depth-first, each before its children, giving each with the list
 * it is in and its parent bookmark. The bookmarks are gathered when the iteration starts, so the
 * tree may be changed while it runs.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult>
{
    private final PdfBookmarkTree tree;
    private final boolean recursive;

    /**
     * @param tree the tree to visit
     * @param recursive whether the children are visited too (else only the top-level bookmarks)
     */
    public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean recursive)
    {
        this.tree = tree;
        this.recursive = recursive;
    }

    public Iterator<PdfBookmarkResult> iterator()
    {
        List<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();
        // Top-level bookmarks are recorded with a null parent.
        visit(tree.getBookmarks(), null, results);
        return results.iterator();
    }

    private void visit(PdfBookmarkList list, PdfBookmark parent, List<PdfBookmarkResult> results)
    {
        for (PdfBookmark bookmark : list)
        {
            // Each bookmark is recorded before its children: A with children B and C, followed by
            // D, gives A, B, C, D, or only A and D when recursive is off.
            results.add(new PdfBookmarkResult(bookmark, list, parent));
            if (recursive)
                visit(bookmark.getChildren(), bookmark, results);
        }
    }
}

/*
 * Walks annotations in pre-order with an explicit stack: next pops one and, for a layer, pushes
 * its items so they come out before anything pushed earlier; a null root gives an empty walk.
 */
package com.ixleza.annotate;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks an annotation tree depth-first: each annotation comes before the items of its layer,
 * and a layer's items come in their order.
 */
class AnnotationDataCursor implements Iterator<AnnotationData>
{
	private final Deque<AnnotationData> pending = new ArrayDeque<AnnotationData>();

	AnnotationDataCursor(final DFAnnotationDataIterator iterator)
	{
		AnnotationData root = DFAnnotationDataIterator.getData(iterator);
		if (root != null)
		{
			this.pending.push(root);
		}
	}

	@Override
	public boolean hasNext()
	{
		return !this.pending.isEmpty();
	}

	@Override
	public AnnotationData next()
	{
		if (this.pending.isEmpty())
		{
			throw new NoSuchElementException();
		}
		AnnotationData current = this.pending.pop();
		if (current instanceof LayerData)
		{
			List<AnnotationData> items = ((LayerData)current).getItems();
			// Pushed last to first so the first item is on top; the list is read when the layer is
			// returned, so later changes to it are not seen.
			for (int i = items.size() - 1; i >= 0; i--)
			{
				this.pending.push(items.get(i));
			}
		}
		return current;
	}
}

/*
 * Checks DFAnnotationDataIterator's pre-order walk. A layer comes before its items, items follow
 * list order, and a nested layer is walked fully before its next sibling. A non-layer root yields
 * only itself.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** An annotation tree walked depth-first. */
class DFAnnotationDataIteratorTest {
	/**
	 * Builds a LayerData holding the given items in the given order.
	 */
	private static LayerData layer(AnnotationData... items) {
		LayerData layer = new LayerData();
		layer.getItems().addAll(List.of(items));
		return layer;
	}

	private static List<AnnotationData> walk(AnnotationData root) {
		List<AnnotationData> seen = new ArrayList<AnnotationData>();
		for (AnnotationData data : new DFAnnotationDataIterator(root)) {
			seen.add(data);
		}
		return seen;
	}

	@Test
	void visitsEachLayerBeforeItsItemsInOrder() {
		EllipseData a = new EllipseData();
		FreehandData b = new FreehandData();
		EllipseData c = new EllipseData();
		EllipseData d = new EllipseData();
		LayerData inner = layer(b, layer(), c);
		LayerData root = layer(a, inner, d);

		List<AnnotationData> seen = walk(root);
		// The empty inner layer still appears once, between b and c, even though it has no items.
		assertEquals(List.of(root, a, inner, b, inner.getItems().get(1), c, d), seen);
	}

	@Test
	void aSingleAnnotationIsItsOwnWalk() {
		EllipseData a = new EllipseData();
		assertEquals(List.of(a), walk(a));

		Iterator<AnnotationData> it = new DFAnnotationDataIterator(a).iterator();
		it.next();
		assertFalse(it.hasNext());
		// Past the last element, next throws, as the Iterator contract requires; a null root is
		// refused at construction.
		assertThrows(java.util.NoSuchElementException.class, it::next);
		assertThrows(IllegalArgumentException.class, () -> new DFAnnotationDataIterator(null));
	}
}

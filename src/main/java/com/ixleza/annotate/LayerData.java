/*
 * Groups annotations in a list that may nest further layers; clone copies the whole subtree item
 * by item, so a cloned layer shares no annotation with its source.
 */
package com.ixleza.annotate;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation that holds other annotations, layers among them.
 */
public class LayerData extends AnnotationData
{
	private ArrayList<AnnotationData> items = new ArrayList<AnnotationData>();

	public LayerData()
	{
	}

	/**
	 * The annotations of this layer, in drawing order.
	 */
	public List<AnnotationData> getItems()
	{
		return this.items;
	}

	public void setItems(final ArrayList<AnnotationData> value)
	{
		// Copies the list but not the annotations in it.
		this.items = new ArrayList<AnnotationData>(value);
	}

	@Override
	public LayerData clone()
	{
		LayerData copy = (LayerData)super.clone();
		copy.items = new ArrayList<AnnotationData>();
		for (AnnotationData item : this.items)
		{
			copy.items.add(item.clone());
		}
		return copy;
	}
}

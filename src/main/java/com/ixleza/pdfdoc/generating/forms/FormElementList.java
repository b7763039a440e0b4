/*
 * A list of form elements that makes its owning field the parent of each element added through add
 * or addAll.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The child list of a form field: an element added to it gets the field as its parent.
 */
public class FormElementList extends ArrayList<FormElement>
{
   private static final long serialVersionUID = 1L;

   private final FormElement parent;

   public FormElementList(FormElement parent)
   {
      this.parent = parent;
   }

   @Override
   public boolean add(FormElement element)
   {
      // The parent is set on every add, before the element is stored. An element added to a second
      // list takes that list's owner as its parent.
      element.setParentField(parent);
      return(super.add(element));
   }

   @Override
   public void add(int index, FormElement element)
   {
      element.setParentField(parent);
      super.add(index, element);
   }

   @Override
   public boolean addAll(Collection<? extends FormElement> elements)
   {
      for (FormElement element : elements)
         element.setParentField(parent);
      return(super.addAll(elements));
   }
}

package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the borders of annotations.
 */
public class AnnotationBorder
{
   /**
    * The numbers of a midlevel list (integers and reals read from a file) as doubles.
    */
   @AtalaInternal
   public static Iterable<Double> objectListDoubleEnumerator(List<Object> list)
   {
      List<Double> values = new ArrayList<Double>();
      for (Object item : list)
         values.add(((Number)item).doubleValue());
      return(values);
   }
}

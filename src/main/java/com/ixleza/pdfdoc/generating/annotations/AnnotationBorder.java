/*
 * Stores the two corner radii of an annotation's border and offers a helper that reads a midlevel
 * list of numbers as doubles.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The corners of an annotation's border (the radii of /Border), and helpers for the borders of
 * annotations.
 */
public class AnnotationBorder
{
   /**
    * Both radii start at 0 and accept any double; no range is enforced.
    */
   private double horizontalCornerRadius;
   private double verticalCornerRadius;

   public final double getHorizontalCornerRadius()
   {
      return(horizontalCornerRadius);
   }

   public final void setHorizontalCornerRadius(double value)
   {
      horizontalCornerRadius = value;
   }

   public final double getVerticalCornerRadius()
   {
      return(verticalCornerRadius);
   }

   public final void setVerticalCornerRadius(double value)
   {
      verticalCornerRadius = value;
   }

   /**
    * The numbers of a midlevel list (integers and reals read from a file) as doubles.
    */
   @AtalaInternal
   public static Iterable<Double> objectListDoubleEnumerator(List<Object> list)
   {
      // A new list is built on each call, so the result is a snapshot; an item that is not a
      // Number throws ClassCastException and a null item throws NullPointerException. Example: [1,
      // 2.5] gives [1.0, 2.5].
      List<Double> values = new ArrayList<Double>();
      for (Object item : list)
         values.add(((Number)item).doubleValue());
      return(values);
   }
}

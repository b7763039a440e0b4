/*
 * Lets a primitive double array be walked in a for-each loop, boxing each number as the iterator
 * returns it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The numbers of an array, as an iterable of {@code Double}.
 */
public class DoubleArrayIterable implements Iterable<Double>
{
   private final double[] values;

   public DoubleArrayIterable(double[] values)
   {
      // The array is held as given, so changes to it show in later iterations.
      this.values = values;
   }

   public Iterator<Double> iterator()
   {
      return(new Iterator<Double>()
      {
         // Each iterator() call starts its own index at 0, so the array can be walked more than
         // once.
         private int index;

         public boolean hasNext()
         {
            return(index < values.length);
         }

         public Double next()
         {
            if (!hasNext())
               throw new NoSuchElementException();
            return(values[index++]);
         }
      });
   }
}

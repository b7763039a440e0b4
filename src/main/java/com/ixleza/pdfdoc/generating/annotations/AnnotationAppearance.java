/*
 * Holds two maps from appearance state name to template name, one for the normal look and one for
 * the pressed look, which BaseAnnotation turns into /AP entries.
 */
package com.ixleza.pdfdoc.generating.annotations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The appearances of an annotation: for each appearance state, the name of the template in the
 * document's resources that is drawn.
 */
public class AnnotationAppearance
{
   /**
    * Insertion-ordered, so the states are written in the order they were added.
    */
   private final Map<String, String> normal = new LinkedHashMap<String, String>();
   private final Map<String, String> activated = new LinkedHashMap<String, String>();

   /**
    * The templates drawn when the annotation is not interacted with.
    */
   public final Map<String, String> getNormal()
   {
      return(normal);
   }

   /**
    * The templates drawn while the mouse button is held down on the annotation.
    */
   public final Map<String, String> getActivated()
   {
      return(activated);
   }
}

/*
 * Converts a cloudy border effect between this value and the midlevel border effect dictionary. In
 * that dictionary /S must be C and /I holds the intensity.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.products.AtalaInternal;

/**
 * A cloudy border effect of an annotation: the border is drawn as a row of arcs.
 */
public class BorderEffect
{
   private final double intensity;

   /**
    * @param intensity
    *    How strong the effect is, from 0 to 2.
    */
   public BorderEffect(double intensity)
   {
      this.intensity = intensity;
   }

   public final double getIntensity()
   {
      return(intensity);
   }

   /**
    * The effect of a midlevel border effect dictionary, or {@code null} when there is none or it is
    * not cloudy.
    */
   @AtalaInternal
   public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect effect)
   {
      // A missing dictionary, a missing /S (whose string form is "null") and any style other than
      // C all give null.
      if (effect == null || !"C".equals(String.valueOf(effect.getExtraEntries().get("S"))))
         return(null);
      Object intensity = effect.getExtraEntries().get("I");
      // A missing or non-numeric /I counts as intensity 0.
      return(new BorderEffect(intensity instanceof Number ? ((Number)intensity).doubleValue() : 0));
   }

   @AtalaInternal
   public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect()
   {
      com.ixleza.pdfdoc.midlevel.BorderEffect effect = new com.ixleza.pdfdoc.midlevel.BorderEffect();
      effect.getExtraEntries().put("S", PdfName.fromString("C"));
      // The intensity goes in as a boxed Double, which fromMLBorderEffect reads back through
      // Number.
      effect.getExtraEntries().put("I", getIntensity());
      return(effect);
   }
}

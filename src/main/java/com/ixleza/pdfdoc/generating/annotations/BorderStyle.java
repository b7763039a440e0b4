package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.PdfBorderStyle;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Represents the visual aspects of the border drawn around an annotation.
 */
public class BorderStyle implements Validatable
{
   private double width;
   private BorderStyleKind styleKind;
   private Iterable<Double> dashPattern;

   /**
    * Creates a new instance of the {@code BorderStyle} class with a solid style and the default dash pattern.
    */
   public BorderStyle()
   {
      setStyleKind(BorderStyleKind.SOLID);
      setDashPattern(getDefaultDashPattern());
   }

   /**
    * Thickness of the border to draw, in points. Negative values are written as zero.
    */
   public final double getWidth()
   {
      return width;
   }

   public final void setWidth(double value)
   {
      width = value;
   }

   /**
    * The style type of the border to draw.
    */
   public final BorderStyleKind getStyleKind()
   {
      return styleKind;
   }

   /**
    * Assigns the style kind of the border.
    *
    * @param value
    *    Style kind to assign. Cannot be {@code null}.
    */
   public final void setStyleKind(BorderStyleKind value)
   {
      if (value == null) throw new IllegalArgumentException(strings[0]);
      styleKind = value;
   }

   /**
    * Lengths of dashes and gaps used when drawing a dashed border.
    */
   public final Iterable<Double> getDashPattern()
   {
      return dashPattern;
   }

   /**
    * Assigns the dash pattern used for dashed borders, as the lengths of dashes and gaps in points.
    *
    * @param value
    *    The dash and gap lengths.
    */
   public final void setDashPattern(double[] value)
   {
      setDashPattern(new DoubleArrayIterable(value));
   }

   /**
    * Assigns the dash pattern used for dashed borders, as the lengths of dashes and gaps in points.
    *
    * @param value
    *    The dash and gap lengths, or {@code null}; a missing or empty pattern is written as a single dash length of 3.
    */
   public final void setDashPattern(Iterable<Double> value)
   {
      dashPattern = value;
   }

   public static Iterable<Double> getEmptyDashPattern()
   {
      return IterableHelper.empty();
   }

   public static Iterable<Double> getDefaultDashPattern()
   {
      return IterableHelper.single((double)3);
   }

   @AtalaInternal
   public static BorderStyle toBorderStyle(PdfBorderStyle borderStyle)
   {
      if (borderStyle == null)
         return(null);
      BorderStyle bs = new BorderStyle();
      bs.setWidth(borderStyle.getW());
      bs.setStyleKind(BorderStyleKind.fromMLBorderStyle(borderStyle.getS()));
      bs.setDashPattern(AnnotationBorder.objectListDoubleEnumerator(borderStyle.getD()));
      return(bs);
   }

   @AtalaInternal
   public PdfBorderStyle toMLPdfBorderStyle()
   {
      PdfBorderStyle bs = new PdfBorderStyle();
      bs.setW(Math.max(0, getWidth()));
      bs.setS(getStyleKind().toMLBorderStyle());
      if (getDashPattern() != null)
      {
         bs.getD().clear();
         for (Double itm : getDashPattern())
         {
            bs.getD().add(itm);
         }
         if (bs.getD().size() == 0)
            bs.getD().add((double)3);
      }
      else
         bs.getD().add((double)3);
      return(bs);
   }

   @Override
   public RepairContext makeRepairContext(Object problemContext)
   {
      return(new RepairContext());
   }

   public void validate(ProblemList problems, RepairContext context)
   {
      if (getWidth() < 0 || PdfObjectWriter.isInvalid(getWidth()))
      {
         problems.add(new BorderStyleProblem(this, strings[2],
            strings[3],
            PdfRepairConsequences.minor(strings[6]), context,
            new ResetWidthFix(this)));
      }
      if (hasInvalidDashPattern())
      {
         problems.add(new BorderStyleProblem(this, strings[4],
            strings[1],
            PdfRepairConsequences.minor(strings[5]), context,
            new ResetDashPatternFix(this)));
      }
   }

   private boolean hasInvalidDashPattern()
   {
      if (getDashPattern() == null)
         return(false);
      for (double v : getDashPattern())
      {
         if (v < 0 || PdfObjectWriter.isInvalid(v))
            return(true);
      }
      return(false);
   }

   // ***** STRING TABLE *****
   private static final String[] strings;
   static
   {
      String[] encoded = { "", "", "", "", "", "", "" };
      String[] temp = new String[encoded.length];
      for (int ind = 0; ind < encoded.length; ind++)
      {
         char[] chars = encoded[ind].toCharArray();
         for (int pos = 0; pos < chars.length; pos++)
            chars[pos] ^= ((pos%5)==0)?64:(((pos%5)==1)?2:(((pos%5)==2)?45:(((pos%5)==3)?5:86)));
         temp[ind] = new String(chars).intern();
      }
      strings = temp;
   }
}

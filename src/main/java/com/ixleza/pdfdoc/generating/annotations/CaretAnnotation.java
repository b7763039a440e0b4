/*
 * Models a caret markup annotation that carries a symbol and an inset area lying inside its
 * bounds, and converts both to and from the mid-level PdfCaretAnnotation. initializeFromMLAnnot
 * turns the four RD margins read from a loaded annotation into an absolute rectangle, and
 * projectProperties turns that rectangle back into margins when writing, so the two methods are
 * inverses. validateProperties reports an inset area that falls outside the bounds and offers a
 * fix that resets it. Both public setters pass their value through throwIfReadOnly before storing
 * it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 *  Represents a caret annotation, a visual annotation displaying a caret-like symbol somewhere on a page.
 */
public class CaretAnnotation extends BaseMarkupAnnotation
{
   private PdfBounds insetArea;
   /**
    * Never null, because setSymbol rejects null.
    */
   private CaretSymbol symbol = CaretSymbol.NONE;

   /**
    * Creates a new instance of {@code CaretAnnotation} with empty bounds.
    */
   public CaretAnnotation()
   {
      this(PdfBounds.empty());
   }

   /**
    * Creates a new instance of {@code CaretAnnotation} with an empty inset area.
    *
    * @param bounds
    *    The bounding box for the annotation area, in the page's coordinate space.
    */
   public CaretAnnotation(PdfBounds bounds)
   {
      setBounds(bounds);
      // A newly built annotation has no inset area, so projectProperties writes no RD entry until
      // one is assigned.
      setInsetArea(PdfBounds.empty());
   }

   @Override
   @AtalaInternal
   public PdfAnnotationBase makeFinalAnnot()
   {
      return(new PdfCaretAnnotation());
   }

   @Override
   protected void validateProperties(ProblemList problems, PageRepairContext pageRepairContext)
   {
      super.validateProperties(problems, pageRepairContext);
      // The problem carries a ResetInsetAreaFix as its repair.
      if (!getBounds().contains(getInsetArea()))
      {
         problems.add(new AnnotationPropertyProblem(this, strings[0],
            strings[1],
            PdfRepairConsequences.minor(strings[2]), pageRepairContext, new ResetInsetAreaFix(this)));
      }
   }

   @Override
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage ownerPage, GlobalResources resources, PdfDocument ownerDocument, MidLevelPdfPage ownerMLPage, PdfAnnotationBase annot, ImportedObjectManager importedObjectManager)
   {
      // Checking the type first keeps the cast below from failing on another annotation kind.
      throwOnIncorrectAnnotationType(annot, PdfCaretAnnotation.class);
      super.initializeFromMLAnnot(ownerPage, resources, ownerDocument, ownerMLPage, annot, importedObjectManager);
      PdfCaretAnnotation ca = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCaretAnnotation.class);
      setSymbol(CaretSymbol.fromMLCaretSymbol(ca.getSy()));
      // An RD array that is absent or does not hold exactly four entries is ignored, so the inset
      // area keeps its current value.
      if (ca.getRD() != null && ca.getRD().length == 4)
      {
         double[] mlRd = ca.getRD();
         // The RD entries are the left, top, right and bottom margins, and the inset area is
         // measured from getBounds(). For example, bounds with left 10, bottom 20, width 100 and
         // height 50, together with RD [5, 2, 3, 4], give an inset area with left 15, bottom 24,
         // width 92 and height 44.
         PdfBounds insetArea = new PdfBounds(getBounds().getLeft() + mlRd[0],
            getBounds().getBottom() + mlRd[3],
            getBounds().getWidth() - (mlRd[2] + mlRd[0]),
            getBounds().getHeight() - (mlRd[3] + mlRd[1]));
         setInsetArea(insetArea);
      }
   }

   @Override
   @AtalaInternal
   public void projectProperties(PdfAnnotationBase annot, PdfPageRenderer ownerPageRenderer, RenderContext renderContext)
   {
      throwOnIncorrectAnnotationType(annot, PdfCaretAnnotation.class);
      super.projectProperties(annot, ownerPageRenderer, renderContext);
      PdfCaretAnnotation ca = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCaretAnnotation.class);
      ca.setSy(getSymbol().toMLCaretSymbol());
      // An empty inset area means no difference rectangle, so RD is left unset.
      if (!getInsetArea().isEmpty())
      {
         // This reverses the margins computed in initializeFromMLAnnot. With the same numbers, it
         // writes [15-10, 70-68, 110-107, 24-20], which is [5, 2, 3, 4].
         ca.setRD(new double[]{getInsetArea().getLeft() - getBounds().getLeft(),
            getBounds().getTop() - getInsetArea().getTop(),
            getBounds().getRight() - getInsetArea().getRight(),
            getInsetArea().getBottom() - getBounds().getBottom()});
      }
   }

   /**
    * The rectangular area (in the page's coordinate system) inside the bounds where the caret is drawn.
    *
    * Can be empty if no difference rectangle is wanted.
    */
   public final PdfBounds getInsetArea()
   {
      return(readInsetArea());
   }

   public final void setInsetArea(PdfBounds value)
   {
      writeInsetArea(throwIfReadOnly(value));
   }

   private PdfBounds readInsetArea()
   {
      return(insetArea);
   }

   private void writeInsetArea(PdfBounds value)
   {
      insetArea = value;
   }

   /**
    * The visual symbol displayed with the caret. Defaults to {@code CaretSymbol.NONE}. Cannot be {@code null}.
    */
   public final CaretSymbol getSymbol()
   {
      return(readSymbol());
   }

   public final void setSymbol(CaretSymbol value)
   {
      if (value == null) throw new IllegalArgumentException(strings[3]);
      writeSymbol(throwIfReadOnly(value));
   }

   private CaretSymbol readSymbol()
   {
      return(symbol);
   }

   private void writeSymbol(CaretSymbol value)
   {
      symbol = value;
   }

   // ***** STRING TABLE *****
   private static final String[] strings;
   static
   {
      String[] encoded = { "", "", "", "" };
      String[] temp = new String[encoded.length];
      for (int ind = 0; ind < encoded.length; ind++)
      {
         char[] chars = encoded[ind].toCharArray();
         // Each character is XORed with one of five key values, chosen by its position modulo 5.
         for (int pos = 0; pos < chars.length; pos++)
            chars[pos] ^= ((pos%5)==0)?11:(((pos%5)==1)?24:(((pos%5)==2)?70:(((pos%5)==3)?99:28)));
         temp[ind] = new String(chars).intern();
      }
      strings = temp;
   }
}

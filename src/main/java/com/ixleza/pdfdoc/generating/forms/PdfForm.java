/*
 * Holds the form-wide default text appearance and turns a /DA string into one.
 * AppearanceStreamRenderer runs the string as content. The text state the renderer ends with is
 * then copied field by field into a new PdfTextAppearance.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.AppearanceStreamRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfDocument;

/**
 * The interactive form of a document, with the text appearance its fields use when they name none.
 */
public class PdfForm
{
   private PdfTextAppearance defaultAppearance;

   /**
    * The text appearance of the fields that have none of their own, or {@code null}.
    */
   public final PdfTextAppearance getDefaultAppearance()
   {
      return(defaultAppearance);
   }

   public final void setDefaultAppearance(PdfTextAppearance value)
   {
      defaultAppearance = value;
   }

   /**
    * Reads a default appearance (/DA) string by running it as content: the text state it leaves
    * becomes the text appearance. The font keeps the resource name the string gives it.
    *
    * @param document
    *    The document the string comes from, or {@code null}.
    * @param importResourceInfo
    *    What the page of the string brought along from that document, or {@code null}.
    * @param daString
    *    The default appearance string.
    * @return
    *    The text appearance, or {@code null} when there is no string or it cannot be run.
    */
   public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument document, ImportResourceInfo importResourceInfo, String daString)
   {
      if (daString == null)
         return(null);
      AppearanceStreamRenderer renderer = new AppearanceStreamRenderer(daString);
      // With no document there is no cross-reference table to pass either.
      renderer.run(document, document == null ? null : document.getXrefTable());
      GraphicsState gs = renderer.getGState();
      // No resulting state means the string could not be run, so no appearance is made.
      if (gs == null)
         return(null);
      // For "/Helv 12 Tf" the appearance gets font name Helv, kept as the resource name, and size
      // 12.
      PdfTextAppearance appearance = new PdfTextAppearance(gs.getFontName(), gs.getFontSize());
      appearance.setCharacterSpacing(gs.getCharSpacing());
      appearance.setWordSpacing(gs.getWordSpacing());
      appearance.setHorizontalScaling(gs.getHorizontalScaling());
      appearance.setLeading(gs.getLeading());
      appearance.setRise(gs.getRise());
      // The Tr operand is used as an index into PdfTextRenderMode.values(), so the enum's order
      // must match the operand numbers.
      PdfTextRenderMode mode = PdfTextRenderMode.values()[gs.getTextRenderMode()];
      appearance.setRenderMode(mode);
      appearance.setFillColor(gs.getFillColor());
      // Only modes that stroke take the stroke colour. For the others it stays as the new
      // appearance set it.
      if (mode == PdfTextRenderMode.STROKE || mode == PdfTextRenderMode.FILL_STROKE
         || mode == PdfTextRenderMode.STROKE_CLIP || mode == PdfTextRenderMode.FILL_STROKE_CLIP)
         appearance.setStrokeColor(gs.getStrokeColor());
      appearance.setMatrix(gs.getCTM());
      return(appearance);
   }
}

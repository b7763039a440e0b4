/*
 * Adds the optional /IT intent to the base annotation conversions: reading matches the entry's
 * text against each AnnotationIntent name, and writing puts the chosen intent back as a PDF name.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.products.AtalaInternal;

/**
 * The base of the markup annotations, which mark up a page for its readers; they can state their
 * intent (written as /IT).
 */
public abstract class BaseMarkupAnnotation extends BaseAnnotation
{
   private AnnotationIntent intent;

   /**
    * What the annotation is meant for, or {@code null}.
    */
   public final AnnotationIntent getIntent()
   {
      return(intent);
   }

   public final void setIntent(AnnotationIntent value)
   {
      intent = throwIfReadOnly(value);
   }

   @Override
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage ownerPage, GlobalResources resources, PdfDocument ownerDocument, MidLevelPdfPage ownerMLPage, PdfAnnotationBase annot, ImportedObjectManager importedObjectManager)
   {
      super.initializeFromMLAnnot(ownerPage, resources, ownerDocument, ownerMLPage, annot, importedObjectManager);
      // The raw /IT value is compared through its toString() with each intent's PDF name; an
      // unknown name or a missing entry leaves the intent as it was. Example: an entry whose text
      // is FreeText sets FREE_TEXT.
      Object mlIntent = annot.getExtraEntries().get("IT");
      if (mlIntent != null)
      {
         for (AnnotationIntent value : AnnotationIntent.values())
         {
            if (value.nameString().equals(mlIntent.toString()))
               setIntent(value);
         }
      }
   }

   @Override
   @AtalaInternal
   public void projectProperties(PdfAnnotationBase annot, PdfPageRenderer ownerPageRenderer, RenderContext renderContext)
   {
      super.projectProperties(annot, ownerPageRenderer, renderContext);
      // Runs after the base entries are set; a null intent writes no /IT and leaves any /IT
      // already in the extra entries untouched.
      if (getIntent() != null)
         annot.getExtraEntries().put("IT", PdfName.fromString(getIntent().nameString()));
   }
}

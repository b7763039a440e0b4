package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The base of the widget annotations, which show a form field on a page and are written merged with
 * it: the field's names go into the widget's midlevel field object.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement
{
   private String fieldName;
   private String fieldAlternateDescription;
   private String fieldNameForExport;

   protected BaseWidgetAnnotation()
   {
      setAppearance(new AnnotationAppearance());
   }

   public final String getFieldName()
   {
      return(fieldName);
   }

   public final void setFieldName(String value)
   {
      fieldName = throwIfReadOnly(value);
   }

   public final String getFieldAlternateDescription()
   {
      return(fieldAlternateDescription);
   }

   public final void setFieldAlternateDescription(String value)
   {
      fieldAlternateDescription = throwIfReadOnly(value);
   }

   public final String getFieldNameForExport()
   {
      return(fieldNameForExport);
   }

   public final void setFieldNameForExport(String value)
   {
      fieldNameForExport = throwIfReadOnly(value);
   }

   @Override
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage ownerPage, GlobalResources resources, PdfDocument ownerDocument, MidLevelPdfPage ownerMLPage, PdfAnnotationBase annot, ImportedObjectManager importedObjectManager)
   {
      super.initializeFromMLAnnot(ownerPage, resources, ownerDocument, ownerMLPage, annot, importedObjectManager);
      FormField field = (FormField) TypeCast.as(annot, FormField.class);
      if (field != null)
      {
         setFieldName(field.getT());
         setFieldAlternateDescription(field.getTU());
         setFieldNameForExport(field.getTM());
      }
   }

   @Override
   @AtalaInternal
   public void projectProperties(PdfAnnotationBase annot, PdfPageRenderer ownerPageRenderer, RenderContext renderContext)
   {
      super.projectProperties(annot, ownerPageRenderer, renderContext);
      FormField field = (FormField) TypeCast.as(annot, FormField.class);
      if (field != null)
      {
         field.setT(getFieldName());
         field.setTU(getFieldAlternateDescription());
         field.setTM(getFieldNameForExport());
      }
   }
}

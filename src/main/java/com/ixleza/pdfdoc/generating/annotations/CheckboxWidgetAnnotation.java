package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfCheckboxAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 *  Represents a widget annotation whose field is a checkbox with binary on and off states.
 *
 *  Can be a child of a {@code CheckboxFormField} or a {@code GenericFormField}.
 */
public class CheckboxWidgetAnnotation extends BaseButtonWidgetAnnotation
{
   private String value;
   private String defaultValue;

   /**
    * Creates a new instance of {@code CheckboxWidgetAnnotation} whose value and default value are the cleared value.
    */
   public CheckboxWidgetAnnotation()
   {
      setValue(getClearedValue());
      setDefaultValue(getClearedValue());
   }

   /**
    * Creates a new instance of {@code CheckboxWidgetAnnotation}, initializes its properties and installs the
    * default checkbox appearances.
    *
    * @param globalResources
    *    Resource manager for the document.
    * @param bounds
    *    Bounding box for the annotation, in user space units.
    * @param fieldName
    *    Full field name.
    * @param fieldAlternateDescription
    *    Accessibility description of the field.
    * @param fieldNameForExport
    *    Alternate field name used for export.
    */
   public CheckboxWidgetAnnotation(GlobalResources globalResources,
                                   PdfBounds bounds,
                                   String fieldName,
                                   String fieldAlternateDescription,
                                   String fieldNameForExport)
   {
      this(globalResources, bounds, fieldName, fieldAlternateDescription, fieldNameForExport, true);
   }

   /**
    * Creates a new instance of {@code CheckboxWidgetAnnotation} and initializes its properties.
    *
    * @param globalResources
    *    Resource manager for the document.
    * @param bounds
    *    Bounding box for the annotation, in user space units.
    * @param fieldName
    *    Full field name.
    * @param fieldAlternateDescription
    *    Accessibility description of the field.
    * @param fieldNameForExport
    *    Alternate field name used for export.
    * @param setAppearance
    *    Whether to install the default checkbox appearances for the checked and cleared states.
    */
   public CheckboxWidgetAnnotation(GlobalResources globalResources,
                                   PdfBounds bounds,
                                   String fieldName,
                                   String fieldAlternateDescription,
                                   String fieldNameForExport,
                                   boolean setAppearance)
   {
      setBounds(bounds);
      setFieldName(fieldName);
      setFieldAlternateDescription(fieldAlternateDescription);
      setFieldNameForExport(fieldNameForExport);
      if (setAppearance)
      {
         DefaultWidgetTemplates.installDefaultAppearances(globalResources, false);
         getAppearance().getNormal().put(getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedNormalName());
         getAppearance().getNormal().put(getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedNormalName());
         getAppearance().getActivated().put(getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedActivatedName());
         getAppearance().getActivated().put(getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedActivatedName());
      }
      setValue(getClearedValue());
      setDefaultValue(getClearedValue());
   }

   @Override
   @AtalaInternal
   public PdfAnnotationBase makeFinalAnnot()
   {
      return(new PdfCheckboxAnnotation());
   }

   @Override
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage ownerPage,
                                     GlobalResources resources,
                                     PdfDocument ownerDocument,
                                     MidLevelPdfPage ownerMLPage, PdfAnnotationBase annot,
                                     ImportedObjectManager importedObjectManager)
   {
      throwOnIncorrectAnnotationType(annot, PdfCheckboxAnnotation.class);
      super.initializeFromMLAnnot(ownerPage, resources, ownerDocument, ownerMLPage, annot, importedObjectManager);
      PdfCheckboxAnnotation mlAnnot = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCheckboxAnnotation.class);
      setValue(mlAnnot.getV());
      setDefaultValue(mlAnnot.getDV());
   }

   @Override
   @AtalaInternal
   public void projectProperties(PdfAnnotationBase annot, PdfPageRenderer ownerPageRenderer, RenderContext renderContext)
   {
      throwOnIncorrectAnnotationType(annot, PdfCheckboxAnnotation.class);
      super.projectProperties(annot, ownerPageRenderer, renderContext);
      PdfCheckboxAnnotation checkbox = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCheckboxAnnotation.class);
      checkbox.getF().add(AnnotationFlag.PRINT);
      String appStateName = getValue();
      if (appStateName == null)
         appStateName = checkbox.getAS();
      checkbox.setAS(appStateName);
      checkbox.setV(getValue());
      checkbox.setDV(getDefaultValue());
   }

   @Override
   protected void validateProperties(ProblemList problems, PageRepairContext pageRepairContext)
   {
      super.validateProperties(problems, pageRepairContext);
   }

   /**
    * The current value of this field, also used as its appearance state name.
    */
   public final String getValue()
   {
      return(readValue());
   }

   public final void setValue(String value)
   {
      writeValue(throwIfReadOnly(value));
   }

   private String readValue()
   {
      return(value);
   }

   private void writeValue(String value)
   {
      this.value = value;
   }

   /**
    * The field's default value.
    */
   public final String getDefaultValue()
   {
      return(readDefaultValue());
   }

   public final void setDefaultValue(String value)
   {
      writeDefaultValue(throwIfReadOnly(value));
   }

   private String readDefaultValue()
   {
      return(defaultValue);
   }

   private void writeDefaultValue(String value)
   {
      defaultValue = value;
   }

   @Override
   public String getValueAsString()
   {
      return(getValue());
   }

   @Override
   public String getDefaultValueAsString()
   {
      return(getDefaultValue());
   }

   /**
    * The value name of the checked state.
    */
   public static String getCheckedValue()
   {
      return strings[1];
   }

   /**
    * The value name of the cleared state.
    */
   public static String getClearedValue()
   {
      return strings[0];
   }

   @Override
   public boolean isValidChildOf(FormElement element)
   {
      return(element instanceof GenericFormField || element instanceof CheckboxFormField);
   }

   // ***** STRING TABLE *****
   private static final String[] strings;
   static
   {
      String[] encoded = { "", "" };
      String[] temp = new String[encoded.length];
      for (int ind = 0; ind < encoded.length; ind++)
      {
         char[] chars = encoded[ind].toCharArray();
         for (int pos = 0; pos < chars.length; pos++)
            chars[pos] ^= ((pos%5)==0)?45:(((pos%5)==1)?50:(((pos%5)==2)?90:(((pos%5)==3)?65:67)));
         temp[ind] = new String(chars).intern();
      }
      strings = temp;
   }
}

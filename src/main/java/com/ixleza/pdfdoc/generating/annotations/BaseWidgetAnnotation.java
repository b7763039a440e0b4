/*
 * Holds a form field widget's settings: names, flags, colours, border, text appearance, visibility
 * and actions. Reading a file through initializeFromMLAnnot fills only the three names, and only
 * when the midlevel annotation is a FormField. Writing through projectProperties runs the base
 * conversion, then on a FormField writes the three names and a new /MK with the border and
 * background colours, and on any annotation puts /BS from the border style. The other settings are
 * kept here, but these two methods neither read nor write them.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.AppearanceCharacteristics;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.util.Collections;
import java.util.List;

/**
 * The base of the widget annotations, which show a form field on a page and are written merged with
 * it: the field's names go into the widget's midlevel field object.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement
{
   private String fieldName;
   private String fieldAlternateDescription;
   private String fieldNameForExport;
   /**
    * Set without the read-only check, so a parent can be attached even after the widget is marked
    * read-only.
    */
   private FormElement parentField;
   private boolean isFieldRequired;
   private boolean isFieldReadOnly;
   private PdfColor color;
   private PdfColor backgroundColor;
   private PdfColor borderColor;
   /**
    * Border style, border and additional actions are created with the widget and never replaced,
    * so callers change them through these objects, which the read-only flag does not guard.
    */
   private final BorderStyle borderStyle = new BorderStyle();
   private final AnnotationBorder border = new AnnotationBorder();
   private PdfTextAppearance defaultTextAppearance;
   private boolean hidden;
   private boolean locked;
   private final WidgetAdditionalActions additionalActions = new WidgetAdditionalActions();

   protected BaseWidgetAnnotation()
   {
      // Every widget starts with an empty, non-null appearance, so the base projectProperties can
      // enter its /AP branch but writes no /AP until states are added.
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

   public final FormElement getParentField()
   {
      return(parentField);
   }

   public final void setParentField(FormElement value)
   {
      parentField = value;
   }

   /**
    * A widget has no children.
    */
   public final List<FormElement> getChildFields()
   {
      // An immutable empty list; adding to it throws UnsupportedOperationException.
      return(Collections.emptyList());
   }

   public final boolean getIsFieldRequired()
   {
      return(isFieldRequired);
   }

   public final void setIsFieldRequired(boolean value)
   {
      isFieldRequired = throwIfReadOnly(value);
   }

   public final boolean getIsFieldReadOnly()
   {
      return(isFieldReadOnly);
   }

   public final void setIsFieldReadOnly(boolean value)
   {
      isFieldReadOnly = throwIfReadOnly(value);
   }

   /**
    * The colour of the widget's content (the check mark, the text), or {@code null}.
    */
   public final PdfColor getColor()
   {
      return(color);
   }

   public final void setColor(PdfColor value)
   {
      color = throwIfReadOnly(value);
   }

   /**
    * The colour the widget is filled with, or {@code null} for none.
    */
   public final PdfColor getBackgroundColor()
   {
      return(backgroundColor);
   }

   public final void setBackgroundColor(PdfColor value)
   {
      backgroundColor = throwIfReadOnly(value);
   }

   /**
    * The colour of the border, or {@code null} for none.
    */
   public final PdfColor getBorderColor()
   {
      return(borderColor);
   }

   public final void setBorderColor(PdfColor value)
   {
      borderColor = throwIfReadOnly(value);
   }

   /**
    * The width, kind and dash pattern of the border.
    */
   public final BorderStyle getBorderStyle()
   {
      return(borderStyle);
   }

   /**
    * The corner radii of the border.
    */
   public final AnnotationBorder getBorder()
   {
      return(border);
   }

   /**
    * The text appearance of the field's value, or {@code null} for the form's.
    */
   public final PdfTextAppearance getDefaultTextAppearance()
   {
      return(defaultTextAppearance);
   }

   public final void setDefaultTextAppearance(PdfTextAppearance value)
   {
      defaultTextAppearance = throwIfReadOnly(value);
   }

   /**
    * Whether the widget is neither shown nor printed.
    */
   public final boolean getHidden()
   {
      return(hidden);
   }

   public final void setHidden(boolean value)
   {
      hidden = throwIfReadOnly(value);
   }

   /**
    * Whether the user cannot move, resize or delete the widget.
    */
   public final boolean getLocked()
   {
      return(locked);
   }

   public final void setLocked(boolean value)
   {
      locked = throwIfReadOnly(value);
   }

   /**
    * The actions the widget runs on events of its field.
    */
   public final WidgetAdditionalActions getAdditionalActions()
   {
      return(additionalActions);
   }

   @Override
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage ownerPage, GlobalResources resources, PdfDocument ownerDocument, MidLevelPdfPage ownerMLPage, PdfAnnotationBase annot, ImportedObjectManager importedObjectManager)
   {
      super.initializeFromMLAnnot(ownerPage, resources, ownerDocument, ownerMLPage, annot, importedObjectManager);
      // Annotations the cast does not give as a FormField keep their current names; otherwise all
      // three names are overwritten with whatever the getters return, null included.
      FormField field = TypeCast.as(annot, FormField.class);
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
      // The base rectangle, contents and appearance are set first; the /BS put below replaces any
      // /BS already in the extra entries.
      super.projectProperties(annot, ownerPageRenderer, renderContext);
      FormField field = TypeCast.as(annot, FormField.class);
      if (field != null)
      {
         // The three names are set even when null, which clears any name the midlevel field
         // already had.
         field.setT(getFieldName());
         field.setTU(getFieldAlternateDescription());
         field.setTM(getFieldNameForExport());
         // A new characteristics object replaces any existing /MK each time; it gets an entry only
         // for each colour that is set.
         AppearanceCharacteristics characteristics = new AppearanceCharacteristics();
         if (getBorderColor() != null)
            characteristics.getExtraEntries().put("BC", ((ResourceColor) getBorderColor()).getChannels());
         if (getBackgroundColor() != null)
            characteristics.getExtraEntries().put("BG", ((ResourceColor) getBackgroundColor()).getChannels());
         field.setMK(characteristics);
      }
      // /BS is written for every widget, FormField or not, from the border style as converted by
      // toMLPdfBorderStyle.
      annot.getExtraEntries().put("BS", getBorderStyle().toMLPdfBorderStyle());
   }
}

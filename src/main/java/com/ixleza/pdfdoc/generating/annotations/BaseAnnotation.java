/*
 * Holds the properties every annotation shares and moves them between the generated model and a
 * midlevel annotation. Reading goes through initializeFromMLAnnot, which copies the rectangle and
 * the contents. Writing goes through projectProperties, which sets both back and, when the page
 * renderer is a PageContentRenderer, turns each appearance state's template name into the page's
 * local form under an /AP entry. Every property setter passes its value through throwIfReadOnly,
 * so once readOnly is set, both edits and reading from a file throw; initialize an annotation
 * before marking it read-only.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of the annotations on a generated page: bounds, text and appearances, and the conversion
 * from and to the midlevel annotation object that the file holds.
 */
public abstract class BaseAnnotation
{
   /**
    * Starts as an empty PdfBounds rather than null, so projectProperties can read it from a new
    * annotation; reading a file keeps it when the midlevel rect is null.
    */
   private PdfBounds bounds = PdfBounds.empty();
   private String contents;
   private AnnotationAppearance appearance;
   /**
    * Guards the property setters only; setReadOnly and setParentPage ignore it, so the flag can be
    * cleared again and the parent can always be set.
    */
   private boolean readOnly;
   private PdfGeneratedPage parentPage;

   /**
    * The rectangle of the annotation, in the page's coordinate space.
    */
   public final PdfBounds getBounds()
   {
      return(bounds);
   }

   public final void setBounds(PdfBounds value)
   {
      // The assignment happens only if throwIfReadOnly returns, so a refused change leaves the old
      // value in place.
      bounds = throwIfReadOnly(value);
   }

   /**
    * The text of the annotation, or a description of it where it shows no text.
    */
   public final String getContents()
   {
      return(contents);
   }

   public final void setContents(String value)
   {
      contents = throwIfReadOnly(value);
   }

   /**
    * The names of the templates drawn for the annotation, by appearance state; {@code null} when the
    * annotation has no appearance of its own.
    */
   public final AnnotationAppearance getAppearance()
   {
      return(appearance);
   }

   protected final void setAppearance(AnnotationAppearance value)
   {
      appearance = throwIfReadOnly(value);
   }

   /**
    * Whether the properties of the annotation can no longer be changed.
    */
   public final boolean isReadOnly()
   {
      return(readOnly);
   }

   public final void setReadOnly(boolean value)
   {
      readOnly = value;
   }

   /**
    * The page that holds the annotation, or {@code null} before it is added to one.
    */
   public final PdfGeneratedPage getParentPage()
   {
      return(parentPage);
   }

   /**
    * Set by the page's annotation list when the annotation is added to it.
    */
   @AtalaInternal
   public final void setParentPage(PdfGeneratedPage value)
   {
      parentPage = value;
   }

   /**
    * Returns the value about to be assigned to a property.
    *
    * @throws IllegalStateException
    *    when the annotation is read-only
    */
   protected final <T> T throwIfReadOnly(T value)
   {
      // Generic so that a setter can check and assign in one expression; boolean setters go
      // through autoboxing.
      if (readOnly)
         throw new IllegalStateException("The annotation is read-only");
      return(value);
   }

   /**
    * Makes the midlevel annotation object of the annotation's type, which {@link #projectProperties}
    * then fills.
    */
   @AtalaInternal
   public abstract PdfAnnotationBase makeFinalAnnot();

   /**
    * Adds the problems of the annotation's properties to the list; the properties every annotation
    * has need no check.
    */
   protected void validateProperties(ProblemList problems, PageRepairContext pageRepairContext)
   {
   }

   /**
    * Takes the properties of an annotation read from a document.
    */
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage ownerPage, GlobalResources resources, PdfDocument ownerDocument, MidLevelPdfPage ownerMLPage, PdfAnnotationBase annot, ImportedObjectManager importedObjectManager)
   {
      Rectangle2D.Float rect = annot.getRect();
      // A missing rectangle leaves the bounds unchanged, while the contents below are always
      // overwritten, with null when the annotation has none.
      if (rect != null)
         setBounds(new PdfBounds(rect.x, rect.y, rect.width, rect.height));
      setContents(annot.getContents());
   }

   /**
    * Gives the midlevel annotation object the properties of the annotation. The templates of the
    * appearance states become forms of the page written by a {@code PageContentRenderer}.
    */
   @AtalaInternal
   public void projectProperties(PdfAnnotationBase annot, PdfPageRenderer ownerPageRenderer, RenderContext renderContext)
   {
      // The bounds are narrowed from double to float for the midlevel rectangle, so very precise
      // values can be rounded.
      annot.setRect(new Rectangle2D.Float((float)getBounds().getLeft(), (float)getBounds().getBottom(),
         (float)getBounds().getWidth(), (float)getBounds().getHeight()));
      annot.setContents(getContents());
      // Any other kind of renderer gives null here, and then no appearance is written.
      PageContentRenderer renderer = TypeCast.as(ownerPageRenderer, PageContentRenderer.class);
      if (getAppearance() != null && renderer != null)
      {
         // Insertion order puts the normal states (N) before the pressed ones (D) in the written
         // dictionary.
         Map<String, Object> appearances = new LinkedHashMap<String, Object>();
         putAppearanceStates(appearances, "N", getAppearance().getNormal(), renderer);
         putAppearanceStates(appearances, "D", getAppearance().getActivated(), renderer);
         // With no states at all, no /AP entry is added rather than an empty one; a new widget
         // with its empty appearance ends up here.
         if (!appearances.isEmpty())
            annot.getExtraEntries().put("AP", appearances);
      }
   }

   private static void putAppearanceStates(Map<String, Object> appearances, String key, Map<String, String> states, PageContentRenderer renderer)
   {
      // An empty state map adds no key, so /AP can hold just N, just D or both.
      if (states.isEmpty())
         return;
      PdfLocalTemplateManager templates = renderer.getLocalResources().getTemplates();
      Map<String, Object> forms = new LinkedHashMap<String, Object>();
      for (Map.Entry<String, String> state : states.entrySet())
      {
         // The appearance names templates globally; the manager gives each one's name among this
         // page's local resources, and the lookup below expects an entry under that name. Example:
         // normal {Off to boxEmpty, Yes to boxTicked} gives an N dictionary mapping Off and Yes to
         // the forms of the matching local templates.
         String localName = templates.localResourceNameForGlobalResource(state.getValue(), renderer.getGlobalResources());
         forms.put(state.getKey(), templates.getResources().get(localName).getForm());
      }
      appearances.put(key, forms);
   }

   /**
    * @throws IllegalArgumentException
    *    when the midlevel annotation is not of the type the annotation converts from and to
    */
   protected final void throwOnIncorrectAnnotationType(PdfAnnotationBase annot, Class<? extends PdfAnnotationBase> type)
   {
      // isInstance is false for null, so a null annotation also throws, with null in the message;
      // instances of subclasses of the type pass.
      if (!type.isInstance(annot))
         throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + (annot == null ? null : annot.getClass().getSimpleName()));
   }
}

/*
 * Lists the annotation intents supported here, each with the PDF name written to and matched
 * against the /IT entry.
 */
package com.ixleza.pdfdoc.generating.annotations;

/**
 * What a markup annotation is meant for (/IT).
 */
public enum AnnotationIntent
{
   /** A plain free text annotation. */
   FREE_TEXT("FreeText");

   private final String pdfName;

   AnnotationIntent(String pdfName)
   {
      this.pdfName = pdfName;
   }

   /**
    * The PDF name of the intent.
    */
   public final String nameString()
   {
      return(pdfName);
   }
}
